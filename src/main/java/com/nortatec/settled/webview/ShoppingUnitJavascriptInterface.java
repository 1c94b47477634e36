/*
 * Bridges the onboarding page's media requests to the hosting activity. Selecting or photographing
 * stores the page's callback name and forwards the request to the registered OnShoppingCallBack.
 * The activity later calls callSelectMediaBlock with the result, which is sent to that stored
 * callback.
 */
package com.nortatec.settled.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lib.base.webview.BaseJavascriptInterface;

/**
 * 商户入驻H5页面与app交互
 *
 */

public class ShoppingUnitJavascriptInterface extends BaseJavascriptInterface {

    public OnShoppingCallBack onShoppingCallBack;
    /**
     * Name of the JavaScript callback to answer. Each new request overwrites it, so only the
     * latest request receives the result.
     */
    public String onSelectMediaBlock;

    public ShoppingUnitJavascriptInterface(Context context) {
        super(context);
    }


    /*
     * 选择媒体
     * */
    @Override
    @JavascriptInterface
    public void JD_SelectMedia(String callback) {
        log("JD_SelectMedia() callback: " + callback);
        // The callback name is stored even when no listener is set; in that case no picker opens.
        onSelectMediaBlock = callback;
        if (null != onShoppingCallBack) {
            onShoppingCallBack.selectMedia();
        }
    }

    /*
     * 拍照
     * */
    @Override
    @JavascriptInterface
    public void JD_TakePhoto(String callback) {
        log("JD_TakePhoto() callback: " + callback);
        onSelectMediaBlock = callback;
        if (null != onShoppingCallBack) {
            onShoppingCallBack.takePhoto();
        }
    }

    public void callSelectMediaBlock(String jsonResult) {
        log("JD_SelectMedia() return: " + jsonResult);
        // Nothing is sent when either the stored callback or the result is empty, so a result that
        // arrives before any request is dropped.
        if (!TextUtils.isEmpty(onSelectMediaBlock) && !TextUtils.isEmpty(jsonResult))
            sendJS(onSelectMediaBlock, jsonResult);
    }

    public void setOnShoppingCallBack(OnShoppingCallBack onShoppingCallBack) {
        this.onShoppingCallBack = onShoppingCallBack;
    }

    public interface OnShoppingCallBack {

        void selectMedia();

        void takePhoto();
    }

}
