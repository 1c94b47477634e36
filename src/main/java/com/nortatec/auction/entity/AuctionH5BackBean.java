/*
 * Carries two strings, backUrl and block, whose getters return an empty string instead of null so
 * callers need no null checks.
 */
package com.nortatec.auction.entity;

import com.lib.base.bean.BaseBean;

public class AuctionH5BackBean extends BaseBean {
    public String backUrl;
    public String block;

    public String getBackUrl() {
        return backUrl == null ? "" : backUrl;
    }

    public String getBlock() {
        return block == null ? "" : block;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setBlock(String block) {
        this.block = block;
    }
}
