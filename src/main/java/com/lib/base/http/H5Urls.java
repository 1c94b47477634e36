/*
 * Holds the web page addresses the app opens, each picked once between two hosts by
 * AppPreference's environment flag. Interface fields are static final, so every choice is made
 * when the interface is first initialized, and a later change to the preference has no effect on
 * these values until the process restarts.
 */
package com.lib.base.http;

import com.lib.base.preferences.AppPreference;

public interface H5Urls {

    /**
     * Unlike the other entries, this address does not read the environment flag and stays the same
     * in every mode.
     */
    String AUCTION_MANAGER = "https://test-auction.brand.example/manager";

    /**
     * When getAppEnvironment() returns true the first URL is taken, otherwise the second; every
     * switched entry below follows the same pattern.
     */
    String URL_AUCTION_UPLOAD_HELP = AppPreference.getInstance().getAppEnvironment()
            ? "http://auction.brand.example/#/publish-help" : "http://test-auction.brand.example/#/publish-help";

    String PRIVACY_SERVER = AppPreference.getInstance().getAppEnvironment()
            ? "https://apph5.brand.example/page/#/privacy" : "https://apph5test.brand.example/page/#/privacy";

    // 营销中心活动
    String URL_MARKETING_ACTIVE = AppPreference.getInstance().getAppEnvironment()
            ? "https://sup.brandnet.example/commodity/index.html#/active" : "https://suptest.brandnet.example/commodity/index.html#/active";
    // 营销中心商品
    String URL_MARKETING_GOODS = AppPreference.getInstance().getAppEnvironment()
            ? "https://sup.brandnet.example/commodity/index.html#/detail" : "https://suptest.brandnet.example/commodity/index.html#/detail";
    // 订单详情
    String URL_ORDER_DETAIL = AppPreference.getInstance().getAppEnvironment()
            ? "https://sup.brandnet.example/html/index.html#/order/detail" : "https://suptest.brandnet.example/html/index.html#/order/detail";
    // 订单售后详情
    String URL_ORDER_AFTER_SALE_DETAIL = AppPreference.getInstance().getAppEnvironment()
            ? "https://sup.brandnet.example/commodity/index.html#/postdetail" : "https://suptest.brandnet.example/commodity/index.html#/postdetail";
    // 寻货大厅
    String URL_FIND_GOODS_HALL = AppPreference.getInstance().getAppEnvironment()
            ? "https://sup.brandnet.example/commodity/index.html#/searchGoods/hall" : "https://suptest.brandnet.example/commodity/index.html#/searchGoods/hall";
    // 寻货详情
    String URL_FIND_GOODS_DETAIL = AppPreference.getInstance().getAppEnvironment()
            ? "https://sup.brandnet.example/commodity/index.html#/searchGoods/details" : "https://suptest.brandnet.example/commodity/index.html#/searchGoods/details";
}
