/*
 * Turns a Retrofit call into a LiveData that receives one value: the body or the failure, wrapped
 * in a Resource and then in a successful Response. The LiveData is created without type arguments,
 * so the callback can post Response<Resource<T>> values into it.
 */
package com.nortatec.lib.network.calladapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

public final class LiveDataResponseCallAdapter<R> implements CallAdapter<R, LiveData<Resource<Response<R>>>> {

    public final Type responseType;

    public LiveDataResponseCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @NonNull
    @Override
    public Type responseType() {
        return responseType;
    }

    @NonNull
    @Override
    public LiveData<Resource<Response<R>>> adapt(final Call<R> call) {
        final MutableLiveData liveData = new MutableLiveData<>();
        // The call is enqueued right away in adapt, so the request starts before any observer
        // attaches.
        call.enqueue(new LiveDataResponseCallCallback<>(liveData));
        return liveData;
    }

    public static class LiveDataResponseCallCallback<T> implements Callback<T> {
        public final MutableLiveData<Response<Resource<T>>> liveData;

        public LiveDataResponseCallCallback(MutableLiveData<Response<Resource<T>>> liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onResponse(Call<T> call, @NonNull Response<T> response) {
            if (call.isCanceled()) return;
            // The HTTP status is not checked. A 404 still posts Resource.success, but with the
            // null body Retrofit gives an unsuccessful response, so isSuccess reports false.
            liveData.postValue(Response.success(Resource.success(response.body())));
        }

        @Override
        public void onFailure(Call<T> call, @NonNull Throwable t) {
            if (call.isCanceled()) return;

            // Transport errors also arrive inside a successful Response, so an observer has to
            // check the inner Resource. A cancelled call posts nothing.
            liveData.postValue(Response.success(Resource.failure(t)));
        }
    }
}
