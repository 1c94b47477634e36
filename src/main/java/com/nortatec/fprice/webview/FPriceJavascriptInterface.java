package com.nortatec.fprice.webview;

import android.content.Context;

import com.lib.base.webview.BaseJavascriptInterface;

/**
 * 一口价页面JS接口注册: the page uses the common "AndroidNative" methods.
 */
public class FPriceJavascriptInterface extends BaseJavascriptInterface {

    public FPriceJavascriptInterface(Context context) {
        super(context);
    }
}
