/*
 * Data holder for a shop's statistics reply: today's page views and follower count, kept as public
 * fields with plain getters and setters.
 */
package com.nortatec.home.bean;

import com.lib.base.model.BaseModel;

/**
 * 店铺统计数据 (v1/merchant/shopStatistics)
 */
public class ShopStatistics extends BaseModel {

    /** 当日浏览量 */
    public int today_pv;
    /** 关注人数 */
    public int focus;

    public int getToday_pv() {
        return today_pv;
    }

    public void setToday_pv(int today_pv) {
        this.today_pv = today_pv;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }
}
