/*
 * Web-view shop screen behind router path JDUserShopPage and the user.login interceptor, loading
 * RouterConfig.Html.USER_SHOP and bridging JavaScript through a UserShopJavascriptInterface.
 */
package com.nortatec.person.activity;

import com.nortatec.person.webview.UserShopJavascriptInterface;
import com.lib.base.router.RouterConfig;
import com.lib.base.webview.BaseWebViewActivity;
import com.lib.webview.JDJavascriptInterface;
import com.xiaojinzi.component.anno.RouterAnno;

@RouterAnno(path = "JDUserShopPage", desc = "商户店铺", interceptorNames = "user.login")
public class UserShopActivity extends BaseWebViewActivity {

    @Override
    public JDJavascriptInterface getJavaMethodInterface() {
        // The bridge is built once and then reused, but the callback is set again on each call so
        // it points at this activity.
        if (mJavascriptInterface == null) {
            mJavascriptInterface = new UserShopJavascriptInterface(this);
        }

        mJavascriptInterface.setJavascriptCallback(this);
        return mJavascriptInterface;
    }

    @Override
    public String getInitialUrl() {
        return RouterConfig.Html.USER_SHOP;
    }

    @Override
    public boolean defaultHideNavigation() {
        return false;
    }
}
