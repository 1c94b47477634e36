/*
 * Declares the Retrofit endpoints for fixed-price goods: category and attribute lookups, spec
 * options for a child category, publishing, item detail and file upload. Lookups and publishing
 * return an RxJava Single wrapping a ResponseModel, so each request runs only when the Single is
 * subscribed. The two upload methods return a Retrofit Call instead, which the caller must execute
 * or enqueue. Both upload methods post multipart bodies to the same path, each sending a
 * server_type part: one adds a single file part, the other a list of parts.
 */
package com.nortatec.fprice.http;

import com.nortatec.fprice.model.FPriceAttributeModel;
import com.nortatec.fprice.model.FPriceCategoryModel;
import com.nortatec.fprice.model.FPriceDetailModel;
import com.nortatec.fprice.model.FpriceGoodsSpecsModel;
import com.nortatec.fprice.model.request.FPricePublishGoodsRequestParams;
import com.nortatec.lib.network.api.ResponseModel;

import io.reactivex.Single;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Paths begin with a slash, so Retrofit resolves them against the host of its base URL and drops
 * any path the base URL carries. Int query parameters are always sent, even when they are zero.
 */
public interface FPriceService {

    /**
     * 类目列表
     */
    @GET("/v1/CommonUse/CategoryList")
    Single<ResponseModel<List<FPriceCategoryModel>>> getGoodsCategoryListSingle(@Query("pid") int category_id);

    /**
     * 规格选项
     * @param cate_child_id 子分类ID
     */
    @GET("/v1/FixedPrice/specifications")
    Single<ResponseModel<List<FpriceGoodsSpecsModel>>> getGoodsSpecsListSingle(@Query("cate_child_id") int cate_child_id);

    /**
     * 一口价商品发布
     */
    @POST("/v2/FixedPrice/Publish")
    Single<ResponseModel<Object>> postPublishGoodsSingle(@Body FPricePublishGoodsRequestParams requestParams);

    /**
     * 一口价属性列表
     * @param pid 父级ID
     */
    @GET("/v1/FixedPrice/Attribute")
    Single<ResponseModel<List<FPriceAttributeModel>>> getFPriceAttributeSingle(@Query("pid") int pid, @Query("depth") int depth);

    /**
     * 上传文件
     */
    @Multipart
    @POST("/v1/upload/files")
    Call<ResponseModel<List<String>>> uploadFile(@Part MultipartBody.Part server_type, @Part MultipartBody.Part files);

    /**
     * 上传多文件
     */
    @Multipart
    @POST("/v1/upload/files")
    Call<ResponseModel<List<String>>> uploadFiles(@Part MultipartBody.Part server_type, @Part List<MultipartBody.Part> files);

    /**
     * 商品详情
     */
    @GET("/v2/FixedPrice/Detail")
    Single<ResponseModel<FPriceDetailModel>> getFPriceDetailSingle(@Query("goodsId") int goodsId);
}
