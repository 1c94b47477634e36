package com.nortatec.lib.network.observer;

import androidx.lifecycle.Observer;

import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.lib.network.interfaces.ResponseListener;

/**
 * Observes the LiveData&lt;Resource&lt;ResponseModel&lt;T&gt;&gt;&gt; that the Retrofit services return and
 * unwraps it. Callers override only the callbacks they need, so none is abstract:
 * <ul>
 * <li>code 0: {@link #onSuccess(String, Object)} and {@link #onSucceed(String, Object)} with the
 * server's message and data;</li>
 * <li>any other code: {@link #onError(int, String)}, {@link #onFailure(int, String)} and
 * {@link #onFailed(int, String)} with the server's code and message;</li>
 * <li>no usable response (transport or parse failure, empty body):
 * {@link #onFailure(String)} and {@link #onError(String)} with the translated message.</li>
 * </ul>
 */
public class ResponseObserver<T> implements Observer<Resource<ResponseModel<T>>>, ResponseListener<T> {

    /** 空响应的提示 */
    public static final String MSG_FORMAT_ERROR = "数据格式不正确";

    @Override
    public void onChanged(Resource<ResponseModel<T>> resource) {
        if (resource == null || !resource.isSuccess()) {
            Throwable error = resource == null ? null : resource.getError();
            String message = error == null ? MSG_FORMAT_ERROR : transThrowableMessage(error);
            onFailure(message);
            onError(message);
            return;
        }
        ResponseModel<T> model = resource.getResource();
        if (model.getCode() == 0) {
            onSuccess(model.getMessage(), model.getData());
            onSucceed(model.getMessage(), model.getData());
        } else {
            onError(model.getCode(), model.getMessage());
            onFailure(model.getCode(), model.getMessage());
            onFailed(model.getCode(), model.getMessage());
        }
    }

    /** 成功 */
    @Override
    public void onSuccess(String msg, T data) {
    }

    /** 成功 */
    public void onSucceed(String msg, T data) {
    }

    /** 服务器返回非0响应码 */
    @Override
    public void onError(int code, String msg) {
    }

    /** 服务器返回非0响应码 */
    public void onFailure(int code, String msg) {
    }

    /** 服务器返回非0响应码 */
    public void onFailed(int code, String msg) {
    }

    /** 请求失败(网络、解析) */
    @Override
    public void onFailure(String msg) {
    }

    /** 请求失败(网络、解析) */
    public void onError(String msg) {
    }
}
