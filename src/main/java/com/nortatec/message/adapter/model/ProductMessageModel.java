/*
 * Carries the fields of a product message card: ids, thumbnail, name, goodsSn, chat type and two
 * prices. Each field is public and has a plain getter and setter. The accessors are not in field
 * order.
 */
package com.nortatec.message.adapter.model;

import com.lib.base.model.BaseModel;

public class ProductMessageModel extends BaseModel {
    public int goodsId;
    public int fromp;
    public String goodsThumb;
    /**
     * The two prices use different types: shopPrice is a String kept as given, while marketPrice
     * is a float. Comparing them needs a parse, and float rounding applies to marketPrice.
     */
    public String shopPrice;
    public float marketPrice;
    public String goodsName;
    public String goodsSn;
    public String chatType;
    /**
     * Keeps its underscore name in the field and in getOld_id and setOld_id; like goodsId and
     * fromp, it reads 0 when unset.
     */
    public int old_id;

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public int getOld_id() {
        return old_id;
    }

    public void setOld_id(int old_id) {
        this.old_id = old_id;
    }

    public int getFromp() {
        return fromp;
    }

    public void setFromp(int fromp) {
        this.fromp = fromp;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

}
