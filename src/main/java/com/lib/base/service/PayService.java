package com.lib.base.service;

import androidx.annotation.MainThread;
import androidx.fragment.app.FragmentManager;

/**
 * Both methods are main-thread only. For WeChat each field is passed as a separate String, the
 * timestamp included.
 */
@MainThread
public interface PayService {
    /**
     * 阿里支付
     *
     * @param socketNotify  是否需要socket通知
     * @param fragmentManager FragmentManager
     * @param param           支付接口返回内容
     */
    void aliPay(boolean socketNotify, FragmentManager fragmentManager, String param);

    /**
     * 微信支付
     *
     * @param socketNotify    是否需要socket通知
     * @param fragmentManager FragmentManager
     * @param appId           微信appId
     * @param partnerId       交易号
     * @param prepayId        支付id
     * @param nonceStr        随机字符串
     * @param timestamp       时间戳
     * @param sign            签名
     */
    void wechatPay(boolean socketNotify, FragmentManager fragmentManager, String appId, String partnerId, String prepayId, String nonceStr, String timestamp, String sign);
}
