/*
 * Unpacks a ResponseModel envelope and routes it to ResponseListener callbacks, where code 0 means
 * success and any other code is reported as a server error.
 */
package com.nortatec.lib.network.consumer;

import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.interfaces.ResponseListener;

import io.reactivex.functions.BiConsumer;

/**
 * 成功加载数据，
 * 抛出异常
 */
public abstract class ResponseModelBiConsumer<T> implements BiConsumer<ResponseModel<T>, Throwable>, ResponseListener<T> {

    @Override
    public void accept(ResponseModel<T> model, Throwable throwable) {
        // The error is checked first, then a null model. Only a non-null model reaches the code
        // test.
        if (null != throwable) {
            onFailure(transThrowableMessage(throwable));
        } else if (null == model) {
            // The message says the data format is incorrect.
            onFailure("数据格式不正确");
        } else if (0 == model.getCode()) {
            onSuccess(model.getMessage(), model.getData());
        } else {
            onError(model.getCode(), model.getMessage());
        }
    }
}
