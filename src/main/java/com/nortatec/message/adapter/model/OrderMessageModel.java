/*
 * Carries the fields of an order message card, from ordersSn and ordersStatus to the price and
 * payment amounts and the chat type. Every field is public and paired with a getter and setter
 * that pass the value through unchanged.
 */
package com.nortatec.message.adapter.model;

import com.lib.base.model.BaseModel;

public class OrderMessageModel extends BaseModel {

    /**
     * actualPrice, paidMoney, remainMoney and goodsCount are all Strings, so nothing here ties
     * them together; any sum or comparison needs parsing by the caller.
     */
    public String actualPrice;
    public String chatType;
    public String goodsCount;
    public String goodsLogo;
    public String ordersSn;
    /**
     * Unlike the amounts, the status is an int and reads 0 when never set.
     */
    public int ordersStatus;
    public String paidMoney;
    public String remainMoney;


    public String getActualPrice() {
        return actualPrice;
    }

    public String getChatType() {
        return chatType;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public String getOrdersSn() {
        return ordersSn;
    }

    public int getOrdersStatus() {
        return ordersStatus;
    }

    public String getPaidMoney() {
        return paidMoney;
    }

    public String getRemainMoney() {
        return remainMoney;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public void setOrdersSn(String ordersSn) {
        this.ordersSn = ordersSn;
    }

    public void setOrdersStatus(int ordersStatus) {
        this.ordersStatus = ordersStatus;
    }

    public void setPaidMoney(String paidMoney) {
        this.paidMoney = paidMoney;
    }

    public void setRemainMoney(String remainMoney) {
        this.remainMoney = remainMoney;
    }
}
