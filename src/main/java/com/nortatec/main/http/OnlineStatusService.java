/*
 * Exposes one merchant account GET as LiveData for lifecycle observation and as a Retrofit Call
 * for direct use; the leading slash resolves from the host root.
 */
package com.nortatec.main.http;

import androidx.lifecycle.LiveData;

import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;

import retrofit2.Call;

public interface OnlineStatusService {
    @retrofit2.http.GET("/v1/merchant/account")
    LiveData<Resource<ResponseModel<Object>>> getUserInfo();

    @retrofit2.http.GET("/v1/merchant/account")
    Call<ResponseModel<Object>> getUserInfoCall();
}
