/*
 * Retrofit GET for the latest version, sending the current H5 version as a query parameter and the
 * device type as a header.
 */
package com.nortatec.update.api;

import com.nortatec.lib.network.api.ResponseModel;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface VersionApi {

    @GET("/v1/version/last")
    Flowable<ResponseModel<VersionResponse>> upgradeCheck(@Query("h5_version") String h5_version, @Header("deviceType") String deviceType);

}
