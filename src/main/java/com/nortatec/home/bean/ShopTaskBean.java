package com.nortatec.home.bean;

import com.lib.base.model.BaseModel;

/**
 * 开店任务 (v1/merchant/task): one entry per finished task. sign is "attestation" (认证),
 * "upload" (上传商品) or "decoration" (店铺装修).
 */
public class ShopTaskBean extends BaseModel {

    public String sign;

    public String getSign() {
        return sign == null ? "" : sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
