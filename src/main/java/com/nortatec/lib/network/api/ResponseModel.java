package com.nortatec.lib.network.api;

/**
 * 服务器返回的数据外壳: {"code":0,"message":"...","data":{...}}.
 * Code 0 means success; any other code is a server-side refusal with its message.
 */
public class ResponseModel<T> {

    public int code;

    public String message;

    public T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
