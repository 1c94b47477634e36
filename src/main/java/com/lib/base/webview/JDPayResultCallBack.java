/*
 * Declares callbacks reporting payment success with a result object, failure, and still-processing
 * states.
 */
package com.lib.base.webview;

public interface JDPayResultCallBack {

    /**
     * 支付成功回调
     */
    void onPaySuccess(String callBack, Object bean);

    /**
     * 支付失败回调
     */
    void onPayFailure(String callBack);

    /**
     * 支付正在处理中
     */
    void onPayDealing(String callBack);
}
