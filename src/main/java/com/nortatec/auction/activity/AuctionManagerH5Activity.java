/*
 * Hosts the auction management web page in the base WebView screen and lets its JavaScript take
 * over the back button. The page calls setBack with a JSON description; while the loaded URL
 * contains that back URL, a back press runs the given JavaScript block instead of leaving. Users
 * without the "auction" permission have the screen finished right after creation.
 */
package com.nortatec.auction.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.nortatec.auction.entity.AuctionH5BackBean;
import com.nortatec.auction.webview.AuctionManagerJavascriptInterface;
import com.lib.base.manager.AppUserManager;
import com.lib.base.utils.JSONUtils;
import com.lib.base.webview.BaseWebViewActivity;
import com.lib.webview.JDJavascriptInterface;
import com.xiaojinzi.component.anno.RouterAnno;

/**
 * 功能描述：拍卖H5页面
 * <p>
 */
@RouterAnno(desc = "拍卖管理", path = "JDAuctionPage", interceptorNames = {"user.login"})
public class AuctionManagerH5Activity extends BaseWebViewActivity implements AuctionManagerJavascriptInterface.AuctionJavascriptCallback{

    // Parsed in setBack; null until the page sends one, and cleared again in onDestroy.
    public AuctionH5BackBean backBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!checkAuthority()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        backBean = null;
    }

    private boolean checkAuthority() {
        // Besides this "auction" permission, the route itself requires login through the
        // "user.login" interceptor.
        return AppUserManager.getInstance().hasJurisdiction("auction");
    }

    @Override
    public String getInitialUrl() {
        return getHtmlUrl("/auction/index");
    }

    @Override
    public boolean isBaseLayoutEnabled() {
        return false;
    }

    @Override
    public JDJavascriptInterface getJavaMethodInterface() {
        // This activity is registered both as the general JavaScript callback and as the auction
        // callback that receives setBack.
        mJavascriptInterface = new AuctionManagerJavascriptInterface(this);
        mJavascriptInterface.setJavascriptCallback(this);
        ((AuctionManagerJavascriptInterface)mJavascriptInterface).setCallback(this);
        return mJavascriptInterface;
    }

    @Override
    public void setBack(String backStr) {
        // Null or empty input is ignored, so an earlier back setting stays in effect.
        if(backStr != null && !TextUtils.isEmpty(backStr)) {
            this.backBean = JSONUtils.toBean(backStr, AuctionH5BackBean.class);
        }
    }

    @Override
    public String getOSSModule() {
        return "auction";
    }

    @Override
    public String getUploadScene() {
        return "auction";
    }

    @Override
    public void onBackPressed() {
        // Matching is a substring test on the current URL, e.g. a back URL of "/auction/edit"
        // matches any URL containing it.
        if(this.webView != null && this.webView.getUrl() != null && backBean != null && this.webView.getUrl()
                .contains(backBean.getBackUrl())) {
            if(this.mJavascriptInterface != null) {
                // The block receives "true", and the back press is consumed even when
                // mJavascriptInterface is null.
                mJavascriptInterface.callMethodBlock(backBean.getBlock(), "true");
            }
        } else {
            super.onBackPressed();
        }
    }
}
