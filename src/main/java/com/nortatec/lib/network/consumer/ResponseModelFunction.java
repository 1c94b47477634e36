/*
 * Fits Single.flatMap to unwrap a ResponseModel into its data, turning a null model or a non-zero
 * code into an error Single.
 */
package com.nortatec.lib.network.consumer;

import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.exception.ResponseException;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * 处理响应码问题
 */
public class ResponseModelFunction<T> implements Function<ResponseModel<T>, SingleSource<T>> {

    @Override
    public SingleSource<T> apply(ResponseModel<T> model) {
        if (null == model) {
            return Single.error(new Throwable("数据格式不正确"));
        } else if (0 != model.getCode()) {
            // Non-zero codes become a ResponseException, which ResponseBiConsumer reports through
            // onError with the same code. The null-model case uses a plain Throwable and lands in
            // onFailure.
            return Single.error(new ResponseException(model.getCode(), model.getMessage()));
        }
        // RxJava 2 rejects null values, so this path needs getData() to be non-null.
        return Single.just(model.getData());
    }
}
