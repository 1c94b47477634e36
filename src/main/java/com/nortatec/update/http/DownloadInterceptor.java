package com.nortatec.update.http;

import androidx.annotation.NonNull;

import com.nortatec.lib.yum.core.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 下载进度拦截器: wraps each response body in a {@link DownloadResponseBody} that reports the
 * bytes read, tagged with the request URL.
 */
public class DownloadInterceptor implements Interceptor {

    public final ProgressListener listener;

    public DownloadInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.body() == null) {
            return response;
        }
        final String url = chain.request().url().toString();
        return response.newBuilder()
                .body(new DownloadResponseBody(response.body(),
                        (progress, total, done) -> listener.progress(url, progress, total, done)))
                .build();
    }
}
