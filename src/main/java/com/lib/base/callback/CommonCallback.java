/*
 * Reports a start, a typed result, an int error code or a Throwable.
 */
package com.lib.base.callback;

/**
 * 通用异步回调
 */
public interface CommonCallback<T> {

    void onStart();

    void onSuccess(T result);

    void onFailed(int errCode);

    void onException(Throwable t);
}
