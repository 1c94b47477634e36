/*
 * Turns the (value, error) pair that RxJava hands to a BiConsumer into exactly one
 * ResponseListener callback, so subscribers implement only those callbacks.
 */
package com.nortatec.lib.network.consumer;

import com.nortatec.lib.network.exception.ResponseException;
import com.nortatec.lib.network.interfaces.ResponseListener;

import io.reactivex.functions.BiConsumer;

/**
 * 成功加载数据，
 * 抛出异常
 */
public abstract class ResponseBiConsumer<T> implements BiConsumer<T, Throwable>, ResponseListener<T> {

    @Override
    public void accept(T data, Throwable throwable) {
        // A ResponseException carries a server code, so it goes to onError with that code. Any
        // other non-null error goes to onFailure. With no error, the value goes to onSuccess
        // without a message.
        if (throwable instanceof ResponseException) {
            ResponseException e = (ResponseException) throwable;
            onError(e.getCode(), throwable.getMessage());
        } else if (null != throwable) {
            onFailure(transThrowableMessage(throwable));
        } else {
            onSuccess(null, data);
        }
    }
}
