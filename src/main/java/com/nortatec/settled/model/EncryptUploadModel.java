/*
 * Holds the url and base64 fields of an encrypted upload response. The getters return "" for null
 * fields, so the JSON sent to the page carries no nulls.
 */
package com.nortatec.settled.model;

import com.lib.base.model.BaseModel;

public class EncryptUploadModel extends BaseModel {
    public String base64;
    public String url;

    public String getBase64() {
        return base64 == null ? "" : base64;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
