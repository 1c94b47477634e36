/*
 * Plugs fastjson into Retrofit. The factory holds parser and serializer settings set through
 * chainable setters, and builds a new request-body or response-body converter whenever Retrofit
 * asks for one. Converters copy the field references when they are created, so reassigning a
 * setting later leaves converters that already exist unchanged. Both methods return a converter
 * for every type and never null. Because Retrofit uses the first factory that returns a converter,
 * factories added after this one are not consulted.
 */
package com.nortatec.lib.network.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FastJsonConverterFactory extends Converter.Factory {

    /**
     * Defaults to fastjson's shared global parser config, so type registrations made on that
     * global instance apply here unless it is replaced.
     */
    public ParserConfig mParserConfig = ParserConfig.getGlobalInstance();
    /**
     * A bit mask of parser features, passed alongside the features array. It defaults to
     * fastjson's default parser features.
     */
    public int featureValues = JSON.DEFAULT_PARSER_FEATURE;
    /**
     * When null, the response converter falls back to an empty feature array.
     */
    public Feature[]        features;

    /**
     * A null config or null serializer features make the request converter call the fastjson
     * overloads that leave them out.
     */
    public SerializeConfig    serializeConfig;
    public SerializerFeature[] serializerFeatures;

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    /**
     * @param config 配置
     * @return 此
     */
    public FastJsonConverterFactory setParserConfig(ParserConfig config) {
        this.mParserConfig = config;
        return this;
    }

    public FastJsonConverterFactory setSerializeConfig(SerializeConfig serializeConfig) {
        this.serializeConfig = serializeConfig;
        return this;
    }

    public FastJsonConverterFactory setParserFeatureValues(int features) {
        this.featureValues = features;
        return this;
    }

    public FastJsonConverterFactory setParserFeatures(Feature[] features) {
        this.features = features;
        return this;
    }

    public FastJsonConverterFactory setSerializerFeatures(SerializerFeature[] serializerFeatures) {
        this.serializerFeatures = serializerFeatures;
        return this;
    }

    public ParserConfig getParserConfig() {
        return mParserConfig;
    }

    public SerializeConfig getSerializeConfig() {
        return serializeConfig;
    }

    public int getParserFeatureValues() {
        return featureValues;
    }

    public Feature[] getParserFeatures() {
        return features;
    }

    public SerializerFeature[] getSerializerFeatures() {
        return serializerFeatures;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Type and annotations are ignored, so every request argument is serialized the same way
        // whatever its declared type.
        return new FastJsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The declared return type is passed on so fastjson can bind generic types, such as a
        // ResponseModel holding a list.
        return new FastJsonResponseBodyConverter<>(type, mParserConfig, featureValues, features);
    }

}
