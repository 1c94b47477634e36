package com.nortatec.lib.network.interceptor;

import androidx.annotation.NonNull;

import com.nortatec.lib.network.HttpOptions;
import com.nortatec.lib.network.constant.HttpEncryptType;
import com.nortatec.lib.network.interfaces.HttpEncryption;
import com.nortatec.lib.network.interfaces.HttpInterceptor;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 接口加密拦截器
 * <p>
 * Only requests tagged with a {@link HttpEncryptType} (Retrofit {@code @Tag}) whose name has an
 * encryption registered in {@link HttpOptions} are touched: the body is sent encrypted with the
 * header {@link #HEADER_ENCRYPT_TYPE} naming the encryption, and a response that carries the same
 * header is decrypted back to JSON before the converters read it. Other requests pass through.
 */
public class HttpEncryptInterceptor implements HttpInterceptor {

    /** 加密方式的请求头/响应头 */
    public static final String HEADER_ENCRYPT_TYPE = "Encrypt-Type";

    public static final MediaType TEXT_TYPE = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpEncryptType encryptType = request.tag(HttpEncryptType.class);
        HttpEncryption encryption = encryptType == null ? null
                : HttpOptions.getInstance().getEncryption(encryptType.getName());
        if (encryption == null) {
            return chain.proceed(request);
        }

        Request.Builder builder = request.newBuilder().header(HEADER_ENCRYPT_TYPE, encryptType.getName());
        RequestBody body = request.body();
        if (body != null) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String encrypted = transform(encryption, buffer.readUtf8(), true);
            builder.method(request.method(), RequestBody.create(TEXT_TYPE, encrypted));
        }

        Response response = chain.proceed(builder.build());
        ResponseBody responseBody = response.body();
        // A reply the server did not encrypt (e.g. an HTTP error page) is handed on unchanged.
        if (responseBody == null || response.header(HEADER_ENCRYPT_TYPE) == null) {
            return response;
        }
        String decrypted = transform(encryption, responseBody.string(), false);
        return response.newBuilder()
                .removeHeader(HEADER_ENCRYPT_TYPE)
                .body(ResponseBody.create(JSON_TYPE, decrypted))
                .build();
    }

    /**
     * The encryption utilities throw RuntimeExceptions; OkHttp only reports IOExceptions to the
     * caller, so they are rethrown as one.
     */
    private static String transform(HttpEncryption encryption, String content, boolean encrypt) throws IOException {
        try {
            return encrypt ? encryption.encrypt(content) : encryption.decrypt(content);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
