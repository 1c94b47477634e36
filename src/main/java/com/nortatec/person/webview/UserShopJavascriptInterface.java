/*
 * Registers a WebView JavaScript bridge that inherits the base behaviour and overrides only
 * getIsUpload, which reports true.
 */
package com.nortatec.person.webview;

import android.content.Context;

import com.lib.base.webview.BaseJavascriptInterface;

public class UserShopJavascriptInterface extends BaseJavascriptInterface {

    public UserShopJavascriptInterface(Context context) {
        super(context);
    }

    @Override
    public boolean getIsUpload() {
        return true;
    }
}
