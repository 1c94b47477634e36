package com.nortatec.login.http.model;

import com.lib.base.model.BaseModel;

/**
 * 国家/地区区号 (GET /v1/login/regions)
 */
public class AreaCodeModel extends BaseModel {

    public int id;

    /** 国家或地区名称 */
    public String name;

    /** 区号，如 86 */
    public int code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
