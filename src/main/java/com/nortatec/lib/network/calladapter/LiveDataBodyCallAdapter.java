/*
 * Turns a Retrofit call into a LiveData that receives one Resource: the body for a 2xx response,
 * or the error otherwise. LiveDataCallAdapterFactory picks this adapter for LiveData return types
 * whose element is not Response.
 */
package com.nortatec.lib.network.calladapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public final class LiveDataBodyCallAdapter<R> implements CallAdapter<R, LiveData<Resource<R>>> {

    public final Type responseType;

    public LiveDataBodyCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @NonNull
    @Override
    public Type responseType() {
        return responseType;
    }

    @NonNull
    @Override
    public LiveData<Resource<R>> adapt(final Call<R> call) {
        final MutableLiveData<Resource<R>> liveData = new MutableLiveData<>();
        // The call is enqueued as soon as the service method is invoked, not when an observer
        // attaches, so the request runs even if nobody observes.
        call.enqueue(new LiveDataBodyCallCallback<>(liveData));
        return liveData;
    }

    public static class LiveDataBodyCallCallback<T> implements Callback<T> {

        public final MutableLiveData<Resource<T>> liveData;

        public LiveDataBodyCallCallback(MutableLiveData<Resource<T>> liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onResponse(Call<T> call, @NonNull Response<T> response) {
            // A cancelled call posts nothing, so its observers never receive a value.
            if (call.isCanceled()) return;
            if (response.isSuccessful()) {
                liveData.postValue(Resource.success(response.body()));
            } else {
                // A non-2xx response such as a 404 is posted as a failure carrying an
                // HttpException built from that response.
                liveData.postValue(Resource.failure(new HttpException(response)));
            }
        }

        @Override
        public void onFailure(Call<T> call, @NonNull Throwable t) {
            if (call.isCanceled()) return;
            liveData.postValue(Resource.failure(t));
        }
    }
}
