/*
 * Builds Retrofit instances on the OkHttpClient and Retrofit builders from HttpBuildManager, with
 * an option to route callbacks through the JDThreadExecutor executor. Each call to build or
 * buildCallOnThread creates a new OkHttpClient and a new Retrofit, and nothing is cached between
 * calls. Every builder method is synchronized on the singleton.
 */
package com.nortatec.lib.network;

import com.nortatec.lib.basekit.thread.JDThreadExecutor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class HttpManager {

    public static class SingleTonHolder {
        public static final HttpManager INSTANCE = new HttpManager();

        public static HttpManager getInstance() {
            return INSTANCE;
        }
    }

    public static HttpManager getInstance() {
        return SingleTonHolder.getInstance();
    }

    private synchronized OkHttpClient buildHttpClient() {

        return HttpBuildManager.getInstance().createHttpClientBuilder().build();
    }

    public synchronized Retrofit build() {
        return buildCallOnThread(false);
    }

    /**
     * 手动设置响应数据的线程
     *
     * @param callbackExecutor true 在JDThreadExecutor的线程中执行
     *                         false 使用默认的回调线程
     */
    public synchronized Retrofit buildCallOnThread(boolean callbackExecutor) {
        // 构建OkHttpClient
        OkHttpClient client = buildHttpClient();

        // 执行请求的工具
        Retrofit.Builder builder = HttpBuildManager.getInstance().createRetrofitBuilder(client);

        // 设置响应到哪个线程执行
        if (callbackExecutor) {
            // Retrofit's default adapter delivers the callbacks of plain Call return types through
            // this executor instead of the platform default.
            builder.callbackExecutor(JDThreadExecutor.getInstance().getExecutor());
        }

        Retrofit retrofit = builder.build();

        return retrofit;
    }


    private HttpManager() {

    }

}
