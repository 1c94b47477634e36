/*
 * Strips the Response and Resource wrappers from the requested body type, then looks up a
 * converter for the inner type. It asks an optional delegate first, then the Retrofit factories
 * added after this one. HttpBuildManager adds it first so the unwrapping happens before Scalars or
 * FastJson see the type.
 */
package com.nortatec.lib.network.calladapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class LiveDataResponseBodyConverterFactory extends Converter.Factory {

    /**
     * Set only by wrap. create leaves it null, so only the remaining Retrofit factories are asked.
     */
    private Converter.Factory delegate;

    public static LiveDataResponseBodyConverterFactory create() {
        return new LiveDataResponseBodyConverterFactory();
    }

    public static LiveDataResponseBodyConverterFactory wrap(Converter.Factory converterFactory) {
        LiveDataResponseBodyConverterFactory factory = create();
        factory.delegate = converterFactory;
        return factory;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            // Example: Response<Resource<User>> becomes Resource<User> here and User below.
            // Response<String> stays unchanged because its argument is not parameterized.
            if (parameterizedType.getRawType() == Response.class
                    && parameterizedType.getActualTypeArguments()[0] instanceof ParameterizedType) {
                parameterizedType = (ParameterizedType) parameterizedType.getActualTypeArguments()[0];
            }
            if (parameterizedType.getRawType() == Resource.class) {
                type = parameterizedType.getActualTypeArguments()[0];
            }
        }

        if (delegate != null) {
            Converter<ResponseBody, ?> converter = delegate.responseBodyConverter(type, annotations, retrofit);
            if (converter != null) {
                return converter;
            }
        }

        // nextResponseBodyConverter skips this factory and tries the later ones in the order they
        // were added.
        return retrofit.nextResponseBodyConverter(this, type, annotations);
    }
}
