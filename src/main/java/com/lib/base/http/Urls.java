/*
 * Collects the backend root addresses and the relative endpoint paths used by the network layer.
 * The four roots are picked once, when the interface is initialized, from AppPreference's
 * environment flag: true selects the first address and false the second, and these static final
 * fields do not see a later change of the flag. The endpoint paths carry no host, so a caller must
 * join each one with a root. Some paths start with a slash and some do not, and only ROOT_SERVER
 * ends with one, so the final form depends on how they are joined. URL_PUBLISH_AUCTION and
 * URL_DELETE_AUCTION hold the same path, so the string alone does not tell them apart.
 */
package com.lib.base.http;

import com.lib.base.preferences.AppPreference;

/**
 * 接口集合
 */
public interface Urls {

    /** 服务根地址 */
    String ROOT_SERVER = AppPreference.getInstance().getAppEnvironment() ? "https://newapi.brandnet.example/"
            : "https://newapitest.brandnet.example/";

    /** 拍卖服务根地址 */
    String ROOT_SERVER_AUCTION = AppPreference.getInstance().getAppEnvironment() ? "https://api-auction.brand.example"
            : "http://test-api-auction.brand.example";

    /** 小视频根服务地址 */
    String ROOT_SERVER_SMALLVIDEO = AppPreference.getInstance().getAppEnvironment() ? "https://serv.brandnet.example/v/"
            : "https://dev.brandnet.example:444/a/api/video/";

    /** 营销中心服务根地址 */
    String ROOT_SERVER_SUP = AppPreference.getInstance().getAppEnvironment() ? "https://sup.brandnet.example"
            : "https://suptest.brandnet.example";

    /**
     * These three tags are short plain strings and hold no address themselves. Their values are
     * all distinct, so a lookup keyed on them cannot confuse one with another.
     */
    String HEADER_BASE_URL_API_AUCTION = "api_auction";

    /**
     * The value is the literal lowercase text, not ROOT_SERVER itself, so a match against it must
     * compare this exact string.
     */
    String HEADER_BASE_URL_API_NEW = "api_new";

    /**
     * Like the two tags above, this is compared by its literal text and does not change with the
     * environment flag.
     */
    String HEADER_BASE_URL_API_SUP = "api_sup";

    /** = = = = = = = = = = = = = = = = = = = = = = = = = = = = = 商城相关接口 = = = = = = = = = = = = = = = = = = = = = = = = = = = = = */
    /** 密码登录/登录 */
    String URL_SUB_LOGIN = "/v1/login/passwordLogin";
    /** 发送验证码 */
    String URL_POST_VERIFY_CODE = "/v1/login/sendCode";
    /** 验证码登录 */
    String URL_POST_LOGIN = "/v1/login/phoneLogin";
    /** 地区区号列表 */
    String URL_GET_AREA_CODE = "/v1/login/regions";
    /** 微信登录 */
    String URL_POST_WECHAT_LOGIN = "/authorizations/wechatLogin";
    /** 微信绑定手机号 */
    String URL_POST_WECHAT_BINDING_PHONE = "/authorizations/wechatBindPhone";
    /** 一键登录 */
    String URL_POST_QUICK_LOGIN = "/authorizations/quicklyLogin";
    /** 广告列表 */
    String URL_AD = "v2/Advertisement/getAds";

    /**
     * 账号中心
     */
    // 获取用户信息
    String URL_GET_USER_INFO = "/v1/merchant/account";

    // 获取店铺统计数据
    String URL_GET_SHOP_STATISTICS = "v1/merchant/shopStatistics";
    // 获取店铺任务
    String URL_GET_SHOP_TASK = "v1/merchant/task";

    // 分类列表
    String URL_GET_CATEGORY_LIST = "/v1/CommonUse/CategoryList";

    /**
     * = = = = = = = = = = = = = = = = = = = = = = = = = = = = = 消息接口 = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
     */
    // 消息分组列表
    String URL_GET_MESSAGE_CATEGORIES = "/v1/message/categories";

    // 消息列表
    String URL_GET_MESSAGE_LIST = "/v1/message/messages";

    // 消息已读
    String URL_MESSAGE_READ = "/v1/message/read";

    //获取未读消息总数
    String URL_GET_UNREAD_MESSAGE_COUNT = "/v1/message/unreadCount";

    /**
     * = = = = = = = = = = = = = = = = = = = = = = = = = = = = = 拍卖接口 = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
     */

    // 发布拍卖商品
    String URL_PUBLISH_AUCTION = "/api/auction/";

    // 删除拍卖商品
    String URL_DELETE_AUCTION = "/api/auction/";

    // 获取商品/拍卖分类
    String URL_PUBLISH_TYPE = "/api/auction/category/";

    // 文件上传
    String URL_FILE_UPLOAD = "/v1/upload/files";
    //加密文件上传
    String URL_FILE_UPLOAD_ENCRYPT = "v1/upload/encryptImages";
    //获取我的拍卖列表
    String URL_MY_AUCTION_LIST = "/api/auction/my";
    //获取一口价商品属性
    String URL_GET_FPRICE_ATTRIBUTE = "/v1/FixedPrice/Attribute";
    //获取一口价商品规格
    String URL_GET_FPRICE_GOODS_SPECS = "/v1/FixedPrice/specifications";
    // 一口价商品发布
    String URL_FPRICE_PUBLISH = "/v2/FixedPrice/Publish";
    //获取一口价商品详情
    String URL_GET_FPRICE_DETAIL = "/v2/FixedPrice/Detail";
    // 以下为小视频商家侧相关接口
    //发布小视频
    String URL_SMALL_VIDEO_RELEASE = "/v1/SmallVideo/Add";
    //获取小视频详情
    String URL_SMALL_VIDEO_DETAIL = "v2/videoList/smallVideo/singleInfo";
    //获取个人视频列表
    String URL_SMALL_VIDEO_PERSONAL_LIST = "/v1/SmallVideo/ListToB";
    //下架视频
    String URL_SMALL_VIDEO_SOLD_OUT = "/v1/SmallVideo/OffLine";
    //删除视频
    String URL_SMALL_VIDEO_DELETE = "/v1/SmallVideo/ToB";


    //钱包首页
    String URL_WALLET_HOME = "/v1/wallet/show";
    //获取鉴定证书
    String URL_GET_ATTESTATION_INFO = "v1/attestation/show";

    // 一键登录
    String URL_ONE_KEY_LOGIN = "v1/login/quicklyLogin";

    //获取客服列表
    String URL_GET_CUSTOM_SERVERS = "/v1/service/list";

    //我的店铺信息
    String URL_SMALL_VIDEO_STORE_INFO_MINE = "/stores/me";
}
