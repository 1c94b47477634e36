/*
 * Declares the Retrofit endpoints for login: one-click login, sending a text or voice code,
 * phone-code login, password login, region codes and token login. postQuickLogin returns a plain
 * Call, which callers must execute or enqueue themselves. Each of the other methods returns
 * LiveData wrapping Resource, produced by the network library's call adapter, which callers
 * observe. Form-encoded methods send their named fields, while subLogin sends its request model as
 * the body.
 */
package com.nortatec.login.http;

import androidx.lifecycle.LiveData;

import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.calladapter.Resource;
import com.nortatec.login.http.model.AreaCodeModel;
import com.nortatec.login.http.model.SubLoginRequestModel;
import com.lib.base.bean.AppUserInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LoginServices {

    /**
     * 提交数据与服务器
     */
    @FormUrlEncoded
    @POST("/authorizations/quicklyLogin")
    Call<ResponseModel<AppUserInfo>> postQuickLogin(@Field("accessToken") String accessToken,
                                                    @Field("timestamp") String timestamp,
                                                    @Field("randoms")String randoms,
                                                    @Field("telecom") String telecom,
                                                    @Field("param") String param,
                                                    @Field("sign") String sign,
                                                    @Field("device") String device,
                                                    @Field("version") String version,
                                                    @Field("shareChannelPar")String shareChannelPar);

    /**
     * 获取手机号码验证码
     * @param type  验证码类型： 1验证码登录 2为语音验证码
     */
    @FormUrlEncoded
    @POST("/v1/login/sendCode")
    LiveData<Resource<ResponseModel<Object>>> postVerifyCode(
            @Field("phone") String phone,
            @Field("type") int type,
            @Field("areaCode") String areaCode
    );


    /**
     * 快捷登陆
     */
    @FormUrlEncoded
    @POST("/v1/login/phoneLogin")
    LiveData<Resource<ResponseModel<AppUserInfo>>> postLogin(@Field("phone") String mobile,
                                                             @Field("code") String code,
                                                             @Field("areaCode") String areaCode);

    /**
     * 密码登录
     */
    @POST("/v1/login/passwordLogin")
    LiveData<Resource<ResponseModel<AppUserInfo>>> subLogin(@Body SubLoginRequestModel requestModel);


    /**
     * 获取国家的区号
     */
    @GET("/v1/login/regions")
    LiveData<Resource<ResponseModel<List<AreaCodeModel>>>> getAreaCode();

    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's path, whereas
     * the paths above resolve from the host root.
     */
    @FormUrlEncoded
    @POST("v1/login/quicklyLogin")
    LiveData<Resource<ResponseModel<AppUserInfo>>> oneKeyLogin(@Field("token") String token);
}
