/*
 * Web-view settings screen reached through router path JDUserSettingPage behind the user.login
 * interceptor. It loads the /user/setting page and bridges JavaScript through a
 * PersonOtherJavascriptInterface that reports back to this activity.
 */
package com.nortatec.person.activity;

import com.nortatec.person.webview.PersonOtherJavascriptInterface;
import com.lib.base.webview.BaseWebViewActivity;
import com.lib.webview.JDJavascriptInterface;
import com.xiaojinzi.component.anno.RouterAnno;

/**
 * 设置页面
 */
@RouterAnno(path = "JDUserSettingPage", desc = "个人中心设置页面", interceptorNames = "user.login")
public class PersonOtherActivity extends BaseWebViewActivity {


    @Override
    public JDJavascriptInterface getJavaMethodInterface() {
        // A new bridge replaces the stored one on every call, and this activity is registered as
        // its JavaScript callback.
        mJavascriptInterface = new PersonOtherJavascriptInterface(this);
        mJavascriptInterface.setJavascriptCallback(this);
        return mJavascriptInterface;
    }

    @Override
    public String getInitialUrl() {
        return getHtmlUrl("/user/setting");
    }

    @Override
    public boolean defaultHideNavigation() {
        return false;
    }
}
