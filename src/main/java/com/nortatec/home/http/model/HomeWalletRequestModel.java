/*
 * Request body holding a type value, whose getter reports null as an empty string.
 */
package com.nortatec.home.http.model;

import com.lib.base.model.BaseModel;

public class HomeWalletRequestModel extends BaseModel {

    public String type;

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
