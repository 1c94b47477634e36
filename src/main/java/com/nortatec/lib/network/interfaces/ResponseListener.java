/*
 * Declares the result callbacks a request reports to, with a default that turns any exception into
 * a display message through ResponseErrorHelper, passing itself along.
 */
package com.nortatec.lib.network.interfaces;

import app.network.error.ResponseErrorHelper;

/**
 * 请求结果回调: onSuccess 响应码为0, onError 服务器返回其他响应码, onFailure 网络或解析失败
 */
public interface ResponseListener<T> {

    void onSuccess(String msg, T data);

    void onError(int code, String msg);

    void onFailure(String msg);

    /**
     * 把异常转换成提示语
     */
    default String transThrowableMessage(Throwable e) {
        return ResponseErrorHelper.transThrowableMessage(this, e);
    }
}
