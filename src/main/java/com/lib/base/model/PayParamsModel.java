/*
 * Carries payment parameters as plain public fields: a block, a pay method and a nested
 * PayParamsBean. String getters here and in the bean return an empty string instead of null.
 */
package com.lib.base.model;

import com.lib.base.bean.BaseBean;

public class PayParamsModel extends BaseModel {
    public String block;
    public String payMethod;
    public PayParamsBean payParams;

    public String getBlock() {
        return block == null ? "" : block;
    }

    public String getPayMethod() {
        return payMethod == null ? "" : payMethod;
    }

    /**
     * This getter has no null guard, unlike the string getters, so it returns null when no bean
     * was set and callers must check before reading its fields.
     */
    public PayParamsBean getPayParams() {
        return payParams;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayParams(PayParamsBean payParams) {
        this.payParams = payParams;
    }

    /**
     * The numeric fields are ints, so values that were never set read as 0; only orderStr gets the
     * null-to-empty treatment.
     */
    public static class PayParamsBean extends BaseBean {

        public int outTradeNo;
        public String orderStr;
        public int zeroOrder;

        public String getOrderStr() {
            return orderStr == null ? "" : orderStr;
        }

        public int getOutTradeNo() {
            return outTradeNo;
        }

        public int getZeroOrder() {
            return zeroOrder;
        }

        public void setOrderStr(String orderStr) {
            this.orderStr = orderStr;
        }

        public void setOutTradeNo(int outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setZeroOrder(int zeroOrder) {
            this.zeroOrder = zeroOrder;
        }
    }
}
