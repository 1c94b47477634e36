package com.nortatec.fprice.model;

import com.lib.base.model.BaseModel;

import java.util.List;

/**
 * One node of the attribute tree returned by getFPriceAttributeSingle (two levels: an attribute and
 * its values in child).
 */
public class FPriceAttributeModel extends BaseModel {

    public int id;

    public String name;

    public List<FPriceAttributeModel> child;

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

    public List<FPriceAttributeModel> getChild() {
        return child;
    }

    public void setChild(List<FPriceAttributeModel> child) {
        this.child = child;
    }
}
