/*
 * Defines string keys for event bus channels, plain strings suited to the action parameter of
 * Event and LiveBusUtils. Every value equals its own constant's name, so all keys are distinct,
 * and a sender and a receiver agree only when they use the same constant. The keys are grouped by
 * feature: session and payment, messaging, auction, push and home, and short video.
 */
package com.lib.base.livedatabus;

public interface EventAction {

    /**
     * Channels are looked up by exact string, so a listener on this key receives only what is
     * posted under this same text.
     */
    String EVENT_LOGOUT = "EVENT_LOGOUT";

    /**
     * 全局分享事件key
     */
    String EVENT_SHARE = "EVENT_SHARE";

    /**
     * 微信支付结果返回
     */
    String EVENT_WECHAT_PAY_RESULT = "EVENT_WECHAT_PAY_RESULT";

    /*==================================消息模块============================================*/

    /**
     * 未读消息总数变化事件
     */
    String EVENT_UNREAD_MESSAGE_COUNT = "EVENT_UNREAD_MESSAGE_COUNT";

    /**
     * 获取未读消息数量
     */
    String EVENT_UNREAD_MESSAGE_COUNT_FETCH = "EVENT_UNREAD_MESSAGE_COUNT_FETCH";

    /**
     * 消息列表推送消息
     */
    String EVENT_SESSION_MESSAGE = "EVENT_SESSION_MESSAGE";

    /**
     * 消息状态变化
     */
    String EVENT_MESSAGE_STATUS_CHANGE = "EVENT_MESSAGE_STATUS_CHANGE";

    /**
     * 状态变化
     */
    String EVENT_ONLINE_STATUS = "EVENT_ONLINE_STATUS";

    /**
     * 个人信息更新
     */
    String EVENT_NIM_USER_INFO_UPDATE = "EVENT_NIM_USER_INFO_UPDATE";

    /*==================================拍卖模块============================================*/

    /**
     * 拍卖引导展示
     */
    String EVENT_AUCTION_SHOW_GUIDE = "EVENT_AUCTION_SHOW_GUIDE";

    /**
     * 商家侧首页点击durl跳转详情 从我的店铺跳转
     */
    String EVENT_SHOPPING_PASS = "EVENT_SHOPPING_PASS";

    /**
     * 商家侧首页点击durl跳转详情
     */
    String EVENT_SHOPPING_UNIT_CHECKOUT = "EVENT_SHOPPING_UNIT_CHECKOUT";

    /*==================================推送模块============================================*/

    /**
     * 推送载荷信息事件
     */
    String EVENT_PUSH_ACTION = "EVENT_PUSH_ACTION";

    /**
     * 首页广告数据事件
     */
    String EVENT_HOME_AD_DATA = "EVENT_HOME_AD_DATA";

    /**
     * This key is kept separate from EVENT_HOME_AD_DATA: observers of one key never see posts made
     * on the other.
     */
    String EVENT_HOME_REFRESH = "EVENT_HOME_REFRESH";

    /*==================================小视频模块============================================*/
    /**
     * 小视频回退键
     */
    String EVENT_SV_DETAILS_BACK = "EVENT_SV_DETAILS_BACK";

    /**
     * 小视频详情回退键
     */
    String EVENT_SV_DETAIL_BACK = "EVENT_SV_DETAIL_BACK";

    /**
     * 小视频详情分享事件
     */
    String EVENT_SV_DETAIL_SHARE = "EVENT_SV_DETAIL_SHARE";

    /**
     * 小视频详情点赞
     */
    String EVENT_SV_DETAIL_DOLIKE = "EVENT_SV_DETAIL_DOLIKE";

    /**
     * 小视频首页分享事件
     */
    String EVENT_SV_SHARE = "EVENT_SV_SHARE";

    /**
     * 小视频商家侧视频比例处理
     */
    String EVENT_SV_SCALE = "EVENT_SV_SCALE";
    /**
     * 从小视频跳转到店铺详情
     */
    String EVENT_SV_GO_STORE_DETAIL = "EVENT_SV_GO_STORE_DETAIL";

    /**
     * 小视频下架后返回结果
     */
    String EVENT_SV_SOLD_OUT_RESULT = "EVENT_SV_SOLD_OUT_RESULT";

    /**
     * 刷新个人视频列表
     */
    String EVENT_SV_REFRESH_PERSON_LIST = "EVENT_SV_REFRESH_PERSON_LIST";

    /**
     * As with EVENT_SV_DETAILS_BACK and EVENT_SV_DETAIL_BACK, which differ by one letter, each key
     * here is its own channel, so picking the wrong one means the intended observer gets nothing.
     */
    String EVENT_SV_REPUBLISH_SUCCESS = "EVENT_SV_REPUBLISH_SUCCESS";

    String EVENT_SV_SET_VIEWPAGER_SCROLL_MODE = "EVENT_SV_SET_VIEWPAGER_SCROLL_MODE";

    String EVENT_SV_MAIN_LIST_LOAD = "EVENT_SV_MAIN_LIST_LOAD";
}
