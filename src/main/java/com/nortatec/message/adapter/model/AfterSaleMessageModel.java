/*
 * Holds the details of an after-sale refund message as plain fields. Each value is public and also
 * has a matching getter and setter, so code may read or write it either way; no method checks or
 * converts anything.
 */
package com.nortatec.message.adapter.model;

import com.lib.base.model.BaseModel;

public class AfterSaleMessageModel extends BaseModel {

    /**
     * Amounts such as this one and money are kept as Strings exactly as given, so any arithmetic
     * or formatting needs a parse by the caller.
     */
    public String coinDeductionApportion;
    public String goodsLogo;
    public String goodsSn;
    public String money;
    public String ordersSn;
    public String refundSn;
    /**
     * An int rather than a String, so a status that was never set reads as 0, not null.
     */
    public int refundStatus;

    public String getCoinDeductionApportion() {
        return coinDeductionApportion;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public String getMoney() {
        return money;
    }

    public String getOrdersSn() {
        return ordersSn;
    }

    public String getRefundSn() {
        return refundSn;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setCoinDeductionApportion(String coinDeductionApportion) {
        this.coinDeductionApportion = coinDeductionApportion;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrdersSn(String ordersSn) {
        this.ordersSn = ordersSn;
    }

    public void setRefundSn(String refundSn) {
        this.refundSn = refundSn;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }
}
