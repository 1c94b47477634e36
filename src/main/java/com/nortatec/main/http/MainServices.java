/*
 * Retrofit endpoints for the main module, each returned as LiveData wrapping a Resource around the
 * server's ResponseModel.
 */
package com.nortatec.main.http;

import androidx.lifecycle.LiveData;

import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.main.http.model.HomeAdRequestModel;
import com.nortatec.main.http.model.HomeAdResponseModel;
import com.lib.base.model.UserApproveInfoModel;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MainServices {

    /**
     * show_image is sent as an integer query parameter; MainServiceImp sends 1.
     */
    @GET("v1/attestation/show")
    LiveData<Resource<ResponseModel<UserApproveInfoModel>>> getAttestationInfo(@Query("show_image") int showImage);

    /**
     * Adds a Domain-Name header valued api_new and posts the request model as the request body.
     */
    @Headers({"Domain-Name: api_new"})
    @POST("v2/Advertisement/getAds")
    LiveData<Resource<ResponseModel<List<HomeAdResponseModel>>>> getHomeAd(@Body HomeAdRequestModel req);

}
