/*
 * Shows a web page in the shared web view screen, reachable through the route JDFPricePage only
 * after the user.login interceptor passes. It uses its own JavaScript bridge and keeps the native
 * navigation bar visible.
 */
package com.nortatec.fprice.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.nortatec.fprice.webview.FPriceJavascriptInterface;
import com.lib.base.webview.BaseWebViewActivity;
import com.lib.webview.JDJavascriptInterface;
import com.xiaojinzi.component.anno.RouterAnno;

@RouterAnno(
    desc = "一口价",
    path = "JDFPricePage",
    interceptorNames = "user.login"
)
public class FPriceActivity extends BaseWebViewActivity {

    @Override
    public JDJavascriptInterface getJavaMethodInterface() {
        // The bridge is created once and then reused, but its callback is reattached to this
        // activity on every call.
        if(mJavascriptInterface == null){
            mJavascriptInterface = new FPriceJavascriptInterface(this);
        }
        mJavascriptInterface.setJavascriptCallback(this);
        return mJavascriptInterface;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        }

    @Override
    public String getInitialUrl() {
        return getHtmlUrl("/agreement/privacy?nativeBack=true");
    }

    @Override
    public boolean defaultHideNavigation() {
        return false;
    }

}
