/*
 * A WebViewClient that returns false from both URL-loading hooks, so the WebView loads every link
 * itself instead of handing it to another app.
 */
package com.lib.webview.client;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 默认的WebViewClient：页面内的链接都在当前WebView中打开
 */
public class JDWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }
}
