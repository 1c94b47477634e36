/*
 * Sends every non-empty URL a WebView would load to the app router and returns true so the WebView
 * does not load it; an empty URL returns false and loads normally.
 */
package com.lib.base.webview;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.lib.base.log.LogUtils;
import com.lib.base.router.RouterUtils;
import com.lib.webview.client.JDWebViewClient;

/**
 * 拦截处理H5界面：
 */
public class BaseWebClient extends JDWebViewClient {
    private boolean dealHtmlUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        LogUtils.d("WebViewFragment --> 拦截url，使用路由重定向: " + url);
        RouterUtils.with().navigate(url);
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return dealHtmlUrl(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A missing request or URL counts as empty, so the WebView handles it.
        String url = (request == null || request.getUrl() == null) ? null : request.getUrl().toString();
        return dealHtmlUrl(url);
    }
}
