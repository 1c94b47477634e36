package com.lib.webview.interfaces;

import android.webkit.WebView;

/**
 * Host callbacks for the page title and setup completion.
 */
public interface JDOnWebViewInitCallback {
    /**
     * 获得标题
     * @param title 标题
     */
    void initTitle(String title);

    /**
     * 完成初始化
     * @param webView WebView
     */
    void initComplete(WebView webView);
}
