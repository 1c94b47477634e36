/*
 * Multipart uploads, each taking a scene part and a file part.
 */
package com.nortatec.main.http;

import com.nortatec.lib.network.api.ResponseModel;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadService {
    @Multipart
    @POST("/v1/upload/files")
    Call<ResponseModel<List<String>>> uploadFile(@Part MultipartBody.Part type, @Part MultipartBody.Part file);

    /**
     * Without a leading slash this path is appended to the base URL's path, whereas uploadFile's
     * path replaces it from the host root.
     */
    @Multipart
    @POST("v1/upload/encryptImages")
    Call<ResponseModel<List<Object>>> uploadFileEncrypt(@Part MultipartBody.Part type, @Part MultipartBody.Part file);
}
