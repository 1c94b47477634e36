package com.nortatec.login.http.model;

import com.lib.base.model.BaseModel;

/**
 * 密码登录请求体 (POST /v1/login/passwordLogin)
 */
public class SubLoginRequestModel extends BaseModel {

    /** 账号 */
    public String name;

    public String password;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
