/*
 * Claims service methods that return LiveData and picks the adapter by element type.
 * LiveData<Response<X>> goes to LiveDataResponseCallAdapter, and every other element type goes to
 * LiveDataBodyCallAdapter. Other return types are declined with null, so factories added later,
 * such as the RxJava2 one in HttpBuildManager, can handle them.
 */
package com.nortatec.lib.network.calladapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Nullable
    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (rawType != LiveData.class) {
            return null;
        }

        if (!(returnType instanceof ParameterizedType)) {
            // A raw LiveData with no type argument is rejected when Retrofit loads the method.
            throw new IllegalStateException(
                    "Response must be parametrized as LiveData<Resource>"
                            + " or LiveData<? extends Resource>");
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);

        Class<?> rawObservableType = getRawType(observableType);
        if (rawObservableType == Response.class) {
            if (!(observableType instanceof ParameterizedType)) {
                throw new IllegalStateException(
                        "Response must be parametrized as LiveData<Response<Resource>>"
                                + " or LiveData<Response<? extends Resource>>");
            }
            // The responseType passed on is Response<X> itself.
            // LiveDataResponseBodyConverterFactory later strips the Response and Resource wrappers
            // when it picks the body converter.
            return new LiveDataResponseCallAdapter<>(observableType);
        }

        // For LiveData<Resource<User>>, the responseType is Resource<User>, which the converter
        // factory reduces to User.
        return new LiveDataBodyCallAdapter<>(getParameterUpperBound(0, (ParameterizedType) returnType));
    }
}
