package com.nortatec.auction.http;

import androidx.lifecycle.LiveData;

import com.nortatec.auction.entity.AuctionProductInfo;
import com.nortatec.auction.entity.PublishTextureData;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.lib.base.bean.BaseBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

/**
 * 拍卖模块接口
 */

public interface AuctionServices {

    /**
     * 拍卖
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: api_auction"})
    @POST("/api/auction/")
    LiveData<Resource<ResponseModel<BaseBean>>>  publishAuction(@FieldMap Map<String,Object> params);

    /**
     * 拍卖
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: api_auction"})
    @PUT("/api/auction/")
    LiveData<Resource<ResponseModel<BaseBean>>>  saveAuction(@FieldMap Map<String,Object> params);


    /**
     * 拍卖
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: api_auction"})
    @HTTP(method = "DELETE", path = "/api/auction/", hasBody = true)
    LiveData<Resource<ResponseModel<BaseBean>>>  deleteAuction(@FieldMap Map<String,Object> params);

    /**
     * 拍卖列表
     */
    @Headers({"Domain-Name: api_auction"})
    @GET("/api/auction/my")
    LiveData<Resource<ResponseModel<AuctionProductInfo>>> getAuctionList(@QueryMap Map<String, String> params);

    /**
     * 拍品分类
     */
    @Headers({"Domain-Name: api_auction", "X-Api-Version: v2"})
    @GET("/api/auction/category/1")
    LiveData<Resource<ResponseModel<List<PublishTextureData>>>> getPublishType();


    /**
     * 拍品分类
     */
    @Headers({"Domain-Name: api_auction", "X-Api-Version: v2"})
    @GET("/api/auction/category/2")
    LiveData<Resource<ResponseModel<List<PublishTextureData>>>> getPublishExtrue();
}
