/*
 * Serializes a Retrofit request argument to JSON bytes with fastjson and wraps them in a JSON
 * request body.
 */
package com.nortatec.lib.network.convert;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * Content type attached to every body this converter produces.
     */
    public static final MediaType MEDIA_TYPE =
            MediaType.parse("application/json; charset=UTF-8");

    public SerializeConfig     serializeConfig;
    public SerializerFeature[] serializerFeatures;


    public FastJsonRequestBodyConverter(SerializeConfig config, SerializerFeature... serializerFeatures) {
        this.serializeConfig = config;
        this.serializerFeatures = serializerFeatures;
    }

    @Override
    public RequestBody convert(@NonNull T value) {
        byte[] bytes;
        // Four branches pick the toJSONBytes overload that matches which settings are present, so
        // a null config or null feature array is never passed to fastjson.
        if (serializeConfig != null) {
            if (serializerFeatures != null) {
                bytes = JSON.toJSONBytes(value, serializeConfig, serializerFeatures);
            } else {
                bytes = JSON.toJSONBytes(value, serializeConfig);
            }
        } else {
            if (serializerFeatures != null) {
                bytes = JSON.toJSONBytes(value, serializerFeatures);
            } else {
                bytes = JSON.toJSONBytes(value);
            }
        }
        // The bytes are used as given. The charset in the media type only labels them, and
        // fastjson's toJSONBytes writes UTF-8.
        return RequestBody.create(MEDIA_TYPE, bytes);
    }
}
