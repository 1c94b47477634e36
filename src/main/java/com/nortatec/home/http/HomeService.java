/*
 * Retrofit service for the home screen. Its three calls each return LiveData of a Resource that
 * wraps the server's ResponseModel envelope.
 */
package com.nortatec.home.http;

import androidx.lifecycle.LiveData;

import com.lib.base.http.Urls;
import com.nortatec.home.bean.ShopStatistics;
import com.nortatec.home.bean.ShopTaskBean;
import com.nortatec.home.http.model.HomeWalletRequestModel;
import com.nortatec.home.http.model.HomeWalletResponseModel;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.lib.network.constant.HttpEncryptType;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Tag;

public interface HomeService {

    /**
     * 钱包首页。The body and the answer go through the encryption named by encryptType
     * (HttpEncryptInterceptor).
     */
    @POST(Urls.URL_WALLET_HOME)
    LiveData<Resource<ResponseModel<HomeWalletResponseModel>>> getHomeWallet(@Tag HttpEncryptType encryptType,
                                                                             @Body HomeWalletRequestModel requestModel);

    /**
     * 店铺统计数据
     */
    @GET(Urls.URL_GET_SHOP_STATISTICS)
    LiveData<Resource<ResponseModel<ShopStatistics>>> getShopStatistics();

    /**
     * 已完成的开店任务
     */
    @GET(Urls.URL_GET_SHOP_TASK)
    LiveData<Resource<ResponseModel<List<ShopTaskBean>>>> getShopTask();
}
