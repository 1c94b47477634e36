/*
 * Supplies the converter and call-adapter factories that HttpBuildManager puts into Retrofit, and
 * wraps RetrofitUrlManager so that base URLs can be switched at run time. installUrlManager has to
 * run on an OkHttpClient builder before build is called. Only then can the domains registered
 * through addDomain reach requests made by that client.
 */
package com.nortatec.lib.network;

import android.text.TextUtils;

import com.nortatec.lib.network.calladapter.LiveDataCallAdapterFactory;
import com.nortatec.lib.network.calladapter.LiveDataResponseBodyConverterFactory;
import com.nortatec.lib.network.convert.FastJsonConverterFactory;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class RetrofitManager {

    public static final String TAG = "RetrofitManager";

    public static Converter.Factory createScalarsConverterFactory() {
        return ScalarsConverterFactory.create();
    }

    public static Converter.Factory createFastJsonConverterFactory() {
        return FastJsonConverterFactory.create();
    }

    public static Converter.Factory createLiveDataConverterFactory() {
        return LiveDataResponseBodyConverterFactory.create();
    }

    public static CallAdapter.Factory createLiveDataCallAdapterFactory() {
        return LiveDataCallAdapterFactory.create();
    }

    public static CallAdapter.Factory createRxJava2CallAdapterFactory() {
        return RxJava2CallAdapterFactory.create();
    }

    public static void addDomain(String type, String domain) {
        // If either argument is null or empty, nothing is registered and no error is raised.
        // Otherwise the pair goes to RetrofitUrlManager under the type key.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(domain)) {
            String message = "添加Http跟路径类型 key: " + type + "   value: " + domain;
            RetrofitUrlManager.getInstance().putDomain(type, domain);
        }
    }

    /**
     * 安装动态URL管理器
     */
    public static void installUrlManager(OkHttpClient.Builder builder) {
        // Registers RetrofitUrlManager on this builder, so only clients built from a builder
        // passed through here see the dynamic domains.
        RetrofitUrlManager.getInstance().with(builder);
    }}
