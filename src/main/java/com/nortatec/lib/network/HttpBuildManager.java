package com.nortatec.lib.network;

import com.nortatec.lib.network.interceptor.HttpEncryptInterceptor;
import com.nortatec.lib.network.interceptor.HttpHeaderInterceptor;
import com.nortatec.lib.network.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class HttpBuildManager {

    public static class SingleTonHolder {
        public static final HttpBuildManager INSTANCE = new HttpBuildManager();

        public static HttpBuildManager getInstance() {
            return INSTANCE;
        }
    }

    public static HttpBuildManager getInstance() {
        return SingleTonHolder.getInstance();
    }

    /**
     * Returns a fresh builder on every call. The interceptors below run in the order added, so the
     * URL manager goes first.
     */
    public synchronized OkHttpClient.Builder createHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 动态URL管理器
        RetrofitManager.installUrlManager(builder);

        // Added before logging, so the logged request already carries these headers.
        builder.addInterceptor(new HttpHeaderInterceptor());

        // 日志拦截器
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        // Placed before HttpEncryptInterceptor, so it logs the request as it is before that
        // interceptor runs, and the response after it.
        builder.addInterceptor(logInterceptor);

        // 加密拦截器
        builder.addInterceptor(new HttpEncryptInterceptor());

        // Read, write and connect each wait at most 60 seconds.
        builder.readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);

        return builder;
    }

    public synchronized Retrofit.Builder createRetrofitBuilder(OkHttpClient okHttpClient) {

        // Converter factories are tried in the order added. The LiveData one must stay first: it
        // unwraps Resource and then hands off to the next factory. Scalars goes before FastJson,
        // which would also claim String and the primitive types. Call adapters follow the same
        // rule, and the LiveData adapter returns null for non-LiveData types so RxJava2 can take
        // them.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(HttpOptions.getInstance().getBaseUrl())
                .addConverterFactory(RetrofitManager.createLiveDataConverterFactory())
                .addConverterFactory(RetrofitManager.createScalarsConverterFactory())
                .addConverterFactory(RetrofitManager.createFastJsonConverterFactory())
                .addCallAdapterFactory(RetrofitManager.createLiveDataCallAdapterFactory())
                .addCallAdapterFactory(RetrofitManager.createRxJava2CallAdapterFactory())
                .client(okHttpClient);

        return builder;
    }

    private HttpBuildManager() {

    }
}
