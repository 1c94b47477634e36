/*
 * Holds an item's specification types and the combinations built from them. FPriceDetailModel
 * carries it as its specifications field.
 */
package com.nortatec.fprice.model;

import com.lib.base.model.BaseModel;

import java.util.List;

/**
 * 商品规格
 */
public class FpriceSpecsModel extends BaseModel {

    public List<FpriceGoodsSpecsModel> types;
    public List<FpriceCombineSpecsModel> combine;

    public FpriceSpecsModel() {
    }

    /**
     * Stores both lists by reference without copying, so later changes to them show through this
     * model.
     */
    public FpriceSpecsModel(List<FpriceGoodsSpecsModel> types, List<FpriceCombineSpecsModel> combine) {
        this.types = types;
        this.combine = combine;
    }

    public List<FpriceCombineSpecsModel> getCombine() {
        return combine;
    }

    public List<FpriceGoodsSpecsModel> getTypes() {
        return types;
    }

    public void setCombine(List<FpriceCombineSpecsModel> combine) {
        this.combine = combine;
    }

    public void setTypes(List<FpriceGoodsSpecsModel> types) {
        this.types = types;
    }
}
