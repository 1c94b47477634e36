package com.nortatec.message.http;

import androidx.lifecycle.LiveData;

import com.lib.base.http.Urls;
import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.message.http.response.CustomServerModel;
import com.nortatec.message.http.response.MessageCategoryModel;
import com.nortatec.message.http.response.MessageModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 消息接口
 */
public interface MessageService {

    /**
     * 消息分组（系统通知 / 订单通知）及各自未读数
     */
    @GET(Urls.URL_GET_MESSAGE_CATEGORIES)
    LiveData<Resource<ResponseModel<List<MessageCategoryModel>>>> getCategories();

    /**
     * 通知列表，page 从 1 开始
     *
     * @param type 1 系统通知，2 订单通知
     */
    @GET(Urls.URL_GET_MESSAGE_LIST)
    LiveData<Resource<ResponseModel<List<MessageModel>>>> getMessages(@Query("type") int type,
                                                                       @Query("page") int page,
                                                                       @Query("limit") int limit);

    /**
     * 标记通知已读
     */
    @FormUrlEncoded
    @POST(Urls.URL_MESSAGE_READ)
    LiveData<Resource<ResponseModel<Object>>> readMessage(@Field("id") int id);

    /**
     * 通知未读总数
     */
    @GET(Urls.URL_GET_UNREAD_MESSAGE_COUNT)
    LiveData<Resource<ResponseModel<Integer>>> getUnreadCount();

    /**
     * 客服列表
     */
    @GET(Urls.URL_GET_CUSTOM_SERVERS)
    LiveData<Resource<ResponseModel<List<CustomServerModel>>>> getCustomServers();
}
