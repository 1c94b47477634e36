/*
 * Wallet data read from a response: balance, amount, cash and mobile strings, an end time and a
 * remark of unspecified type, and an int status. The string getters return an empty string in
 * place of null, so callers can use the result without a null check. The setters store each value
 * unchanged.
 */
package com.nortatec.home.http.model;

import com.lib.base.model.BaseModel;

public class HomeWalletResponseModel extends BaseModel {

    public String acctAvailBal;
    public String amount;
    public String cashAmt;
    public Object endTime;
    public String mobile;
    public Object remark;
    public int status;

    public String getAcctAvailBal() {
        return acctAvailBal == null ? "" : acctAvailBal;
    }

    public void setAcctAvailBal(String acctAvailBal) {
        this.acctAvailBal = acctAvailBal;
    }

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCashAmt() {
        return cashAmt == null ? "" : cashAmt;
    }

    public void setCashAmt(String cashAmt) {
        this.cashAmt = cashAmt;
    }

    /**
     * The Object-typed fields get no substitute, so this getter and getRemark can return null.
     */
    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
