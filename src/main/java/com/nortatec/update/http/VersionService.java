/*
 * Retrofit POST declaration that returns a Call with a ResponseModel of String.
 */
package com.nortatec.update.http;

import com.nortatec.lib.network.api.ResponseModel;

import retrofit2.Call;
import retrofit2.http.POST;

public interface VersionService {

    @POST("/v1/login/sendCode")
    Call<ResponseModel<String>> versionCheck();
}
