package com.nortatec.fprice.model;

import com.lib.base.model.BaseModel;

/**
 * 商品规格子项 (a value of a spec type). state: -3 saved, -2 newly added, -1 being edited. Equality
 * is identity: the adapters find their rows by reference.
 */
public class FpriceSubGoodsSpecsModel extends BaseModel {

    public int id;

    public String name;

    public transient int state = -3;

    public FpriceSubGoodsSpecsModel() {
    }

    public FpriceSubGoodsSpecsModel(int state) {
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
