/*
 * Carries the fields of a find-goods message card: five public String fields, each mirrored by a
 * getter and setter that pass the value through unchanged.
 */
package com.nortatec.message.adapter.model;

import com.lib.base.model.BaseModel;

public class FindGoodsMessageModel extends BaseModel {

    /**
     * Kept as a String, so an unset budget reads as null and any numeric use needs parsing by the
     * caller.
     */
    public String goodsBudget;
    public String goodsStyle;
    public String goodsThumb;
    public String goodsTitle;
    public String id;

    public String getGoodsBudget() {
        return goodsBudget;
    }

    public String getGoodsStyle() {
        return goodsStyle;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getId() {
        return id;
    }

    public void setGoodsBudget(String goodsBudget) {
        this.goodsBudget = goodsBudget;
    }

    public void setGoodsStyle(String goodsStyle) {
        this.goodsStyle = goodsStyle;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public void setId(String id) {
        this.id = id;
    }

}
