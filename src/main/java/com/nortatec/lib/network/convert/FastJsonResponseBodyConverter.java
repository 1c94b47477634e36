/*
 * Reads a whole Retrofit response body as a string and parses it with fastjson into the declared
 * return type, using the parser config and features that the factory supplied.
 */
package com.nortatec.lib.network.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /**
     * Shared zero-length array used when no features were given, so the parse call always receives
     * an array.
     */
    public static final Feature[] EMPTY_SERIALIZER_FEATURES = new Feature[0];

    public Type            mType;
    public ParserConfig    config;
    public int             featureValues;
    public Feature[]       features;

    public FastJsonResponseBodyConverter(Type type, ParserConfig config, int featureValues, Feature... features) {
        this.mType = type;
        this.config = config;
        this.featureValues = featureValues;
        this.features = features;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        try {
            // string() buffers the entire body in memory before parsing. The finally block closes
            // the body even when reading or parsing throws, which releases the underlying
            // connection.
            return JSON.parseObject(responseBody.string(), mType, config, featureValues,
                    features != null ? features : EMPTY_SERIALIZER_FEATURES);
        } finally {
            responseBody.close();
        }
    }
}
