/*
 * Same dispatch as ResponseCallback, but the hooks come from ResponseListener rather than a base
 * class, so a subclass keeps its superclass free. onResponse picks onSuccess, onError or onFailure
 * from the HTTP status and the ResponseModel code.
 */
package com.nortatec.lib.network.api;

import androidx.annotation.NonNull;

import com.nortatec.lib.network.interfaces.ResponseListener;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback2<T> implements Callback<ResponseModel<T>>, ResponseListener<T> {

    @Override
    public final void onResponse(@NonNull Call<ResponseModel<T>> call, Response<ResponseModel<T>> response) {
        if (!response.isSuccessful()) {
            // A 503 becomes a "服务器错误" failure. A 4xx is not caught here and reaches the null-body
            // check, because Retrofit gives no body for unsuccessful responses.
            if (response.code() >= 500 && response.code() < 600) {
                this.onFailure(call, new JSONException("服务器错误"));
                return;
            }
        }

        ResponseModel<T> body = response.body();
        if (body == null) {
            this.onFailure(call, new JSONException("数据格式不正确"));
            return;
        }

        if (body.getCode() == 0) {
            onSuccess(body.getMessage(), body.getData());
        } else {

            onError(body.getCode(), body.getMessage());
        }

    }

    @Override
    public final void onFailure(@NonNull Call<ResponseModel<T>> call, @NonNull Throwable t) {
        onFailure(transThrowableMessage(t));
    }
}
