/*
 * Request body for the ad query, holding an identifier and a scans count through plain getters and
 * setters; both stay 0 unless set.
 */
package com.nortatec.main.http.model;

import com.lib.base.model.BaseModel;

public class HomeAdRequestModel extends BaseModel {

    /**
     * 标识id
     */
    public int platId;

    public int scans;

    public int getPlatId() {
        return platId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public int getScans() {
        return scans;
    }

    public void setScans(int scans) {
        this.scans = scans;
    }
}
