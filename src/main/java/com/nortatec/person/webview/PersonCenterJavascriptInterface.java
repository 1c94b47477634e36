/*
 * Registers a WebView JavaScript bridge for the personal center that adds nothing beyond what the
 * base bridge class provides.
 */
package com.nortatec.person.webview;

import android.content.Context;

import com.lib.base.webview.BaseJavascriptInterface;

/**
 * 个人中心JS接口注册
 */
public class PersonCenterJavascriptInterface extends BaseJavascriptInterface {

    public PersonCenterJavascriptInterface(Context context) {
        super(context);
    }

}
