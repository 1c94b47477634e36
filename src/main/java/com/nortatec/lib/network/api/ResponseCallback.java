/*
 * Adapts a Retrofit callback for ResponseModel replies to the hooks of ResponseAbstract. The hook
 * is chosen from the HTTP status and the model's code, and a transport failure becomes a message
 * through transThrowableMessage.
 */
package com.nortatec.lib.network.api;

import androidx.annotation.NonNull;

import com.nortatec.lib.network.interfaces.ResponseAbstract;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T> extends ResponseAbstract<T> implements Callback<ResponseModel<T>> {

    @Override
    public final void onResponse(@NonNull Call<ResponseModel<T>> call, Response<ResponseModel<T>> response) {
        if (!response.isSuccessful()) {
            // Only 5xx is caught here. Other unsuccessful codes fall through, and because Retrofit
            // leaves the body null for them, a 404 ends as the format failure below.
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

        // A code of 0 means success. Any other code, such as 401, goes to onError together with
        // the server's message.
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
