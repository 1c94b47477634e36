/*
 * At construction, answers the page's JD_GetResponse data request by calling callGetResponseMethod
 * with the given hostId. JD_PublishResult only logs the publish result the page reports.
 */
package com.nortatec.auction.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.lib.base.log.LogUtils;
import com.lib.base.webview.BaseJavascriptInterface;

public class AuctionPublishJavascriptInterface extends BaseJavascriptInterface {

    public AuctionPublishJavascriptInterface(Context context, String hostId) {
        super(context);
        // 页面通过 JD_GetResponse 取拍品数据
        setOnGetResponseListener(() -> callGetResponseMethod(hostId));
    }

    /**
     * 发布结果
     */
    @JavascriptInterface
    public void JD_PublishResult(String text) {
        LogUtils.d("JD_PublishResult() text: " + text);
    }
}
