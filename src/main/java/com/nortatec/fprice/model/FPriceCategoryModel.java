/*
 * One item of the list returned by getGoodsCategoryListSingle. childs nests further items of the
 * same type, so a response can form a tree of any depth. Public fields and plain accessors hold
 * the values as received, with no checks or conversion. Ints default to 0 and references to null
 * when unset.
 */
package com.nortatec.fprice.model;

import com.lib.base.model.BaseModel;

import java.util.List;

public class FPriceCategoryModel extends BaseModel {
    public int bond;

    public int cate;

    public String category;

    /**
     * Not initialised here, so it is null unless set or filled by deserialisation. Check it before
     * walking the tree.
     */
    public List<FPriceCategoryModel> childs;

    /**
     * Create and edit times are kept as plain strings, unparsed.
     */
    public String create_time;

    public String edit_time;

    /**
     * Rates are strings, so any arithmetic needs an explicit parse. For example,
     * Double.parseDouble throws NumberFormatException on non-numeric text.
     */
    public String extension_rate;

    public String icon;

    public int id;

    public String jade_rate;

    public String merchant_rate;

    public int orderBy;

    public int pid;

    public String remarks;

    public int status;

    public int getBond() {
        return this.bond;
    }

    public void setBond(int bond) {
        this.bond = bond;
    }

    public int getCate() {
        return this.cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this item.
     */
    public List<FPriceCategoryModel> getChilds() {
        return this.childs;
    }

    public void setChilds(List<FPriceCategoryModel> childs) {
        this.childs = childs;
    }

    public String getCreate_time() {
        return this.create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getEdit_time() {
        return this.edit_time;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public String getExtension_rate() {
        return this.extension_rate;
    }

    public void setExtension_rate(String extension_rate) {
        this.extension_rate = extension_rate;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJade_rate() {
        return this.jade_rate;
    }

    public void setJade_rate(String jade_rate) {
        this.jade_rate = jade_rate;
    }

    public String getMerchant_rate() {
        return this.merchant_rate;
    }

    public void setMerchant_rate(String merchant_rate) {
        this.merchant_rate = merchant_rate;
    }

    public int getOrderBy() {
        return this.orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public int getPid() {
        return this.pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
