/*
 * Turns a parameter map into an OkHttp request body: a URL-encoded form, a multipart form, or a
 * JSON document.
 */
package com.nortatec.lib.network;

import androidx.annotation.NonNull;

import com.lib.base.utils.JSONUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpParams {

    public static FormBody getFormBody(@NonNull Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder(StandardCharsets.UTF_8);
        for (String key : params.keySet()) {
            // String.valueOf turns each value into text, so 1 is sent as "1" and a null value as
            // the literal text "null".
            String value = String.valueOf(params.get(key));
            builder.add(key, value);
        }
        return builder.build();
    }

    /**
     * OkHttp refuses to build a multipart body with no parts, so an empty map throws here. The
     * type is multipart/form-data.
     */
    public static MultipartBody getMultipartBody(@NonNull Map<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String key : params.keySet()) {
            String value = String.valueOf(params.get(key));
            // Values are stringified the same way as in the form body, so every part is a plain
            // text field and none is a file.
            builder.addFormDataPart(key, value);
        }
        return builder.build();
    }

    public static RequestBody getRequestBody(Map<String, Object> params) {

        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        // JSONUtils serializes the whole map into one JSON string, and the utf-8 charset in the
        // media type makes OkHttp encode it as UTF-8.
        RequestBody body = RequestBody.create(jsonType, JSONUtils.toJSONString(params));
        return body;
    }
}
