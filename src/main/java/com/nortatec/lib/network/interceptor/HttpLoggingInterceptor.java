/*
 * OkHttp interceptor that logs each call at the level in printLevel. It logs the request line, and
 * after the call the response code, message, URL and elapsed milliseconds, adding headers and text
 * bodies at higher levels. At NONE the request passes straight on. Bodies are logged only when
 * their media type looks like text, and are cut at MAX_BODY_LOG bytes.
 */
package com.nortatec.lib.network.interceptor;

import android.util.Log;

import androidx.annotation.NonNull;

import com.nortatec.lib.network.interfaces.HttpInterceptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * http日志拦截器
 */
public class HttpLoggingInterceptor implements HttpInterceptor {

    public static final String TAG = "HttpLog";

    /** 请求体/响应体最多打印的字节数 */
    public static final long MAX_BODY_LOG = 64 * 1024;

    public enum Level {
        /** 不打印 */
        NONE,
        /** 请求行与响应行 */
        BASIC,
        /** 再加请求头与响应头 */
        HEADERS,
        /** 再加文本请求体与响应体 */
        BODY
    }

    /**
     * volatile, so a level set from another thread is seen by later calls. intercept reads it
     * once, so each call logs at a single level.
     */
    public volatile Level printLevel = Level.NONE;

    public void setPrintLevel(Level level) {
        this.printLevel = level == null ? Level.NONE : level;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Level level = printLevel;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url());
        // The enum order NONE < BASIC < HEADERS < BODY lets compareTo test for "this level or
        // higher".
        if (level.compareTo(Level.HEADERS) >= 0) {
            sb.append('\n').append(request.headers());
        }
        RequestBody body = request.body();
        if (level == Level.BODY && body != null && isText(body.contentType())) {
            // The request body is written into a separate buffer so it can be read for the log.
            // For example, a 100 KB JSON body logs only its first 65536 bytes.
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            sb.append('\n').append(buffer.readString(Math.min(buffer.size(), MAX_BODY_LOG), StandardCharsets.UTF_8));
        }
        Log.d(TAG, sb.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        // Nanoseconds become whole milliseconds with truncation, so 2,499,999 ns logs as 2ms.
        long tookMs = (System.nanoTime() - start) / 1_000_000L;

        sb.setLength(0);
        sb.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (level.compareTo(Level.HEADERS) >= 0) {
            sb.append('\n').append(response.headers());
        }
        ResponseBody responseBody = response.body();
        if (level == Level.BODY && responseBody != null && isText(responseBody.contentType())) {
            // peekBody leaves the body unread for the converters.
            sb.append('\n').append(response.peekBody(MAX_BODY_LOG).string());
        }
        Log.d(TAG, sb.toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded");
    }
}
