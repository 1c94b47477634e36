/*
 * Error payload holding a numeric code, an exception text and an OS description. The getters turn
 * null strings into "", while the public fields still expose the raw values.
 */
package com.lib.base.model;

/**
 * 错误信息
 */
public class ErrorModel extends BaseModel {

    public int code;
    public String exception;
    public String systemOs;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getException() {
        return exception == null ? "" : exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getSystemOs() {
        return systemOs == null ? "" : systemOs;
    }

    public void setSystemOs(String systemOs) {
        this.systemOs = systemOs;
    }
}
