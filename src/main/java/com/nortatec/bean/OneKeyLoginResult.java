/*
 * Holds the four fields of a one-tap login response: an int code, its description, a message and a
 * token. Each is exposed both as a public field and through a getter and setter.
 */
package com.nortatec.bean;

/**
 * API接口--一键登录 统一返回类
 */
public class OneKeyLoginResult {

    public int innerCode;
    public String innerDesc;
    public String message;
    public String token;

    public int getInnerCode() {
        return innerCode;
    }

    public void setInnerCode(int innerCode) {
        this.innerCode = innerCode;
    }

    public String getInnerDesc() {
        return innerDesc;
    }

    public void setInnerDesc(String innerDesc) {
        this.innerDesc = innerDesc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
