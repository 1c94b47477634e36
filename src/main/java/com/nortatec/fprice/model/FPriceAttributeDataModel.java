/*
 * Plain data holder with an id and name plus a child id and name, exposed through public fields
 * and matching accessors. FPriceDetailModel carries it as attribute_data.
 */
package com.nortatec.fprice.model;

import com.lib.base.bean.BaseBean;

public class FPriceAttributeDataModel extends BaseBean {
    public int child_id;
    public String child_name;
    public int id;
    public String name;

    public int getChild_id() {
        return child_id;
    }

    public String getChild_name() {
        return child_name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setChild_id(int child_id) {
        this.child_id = child_id;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
