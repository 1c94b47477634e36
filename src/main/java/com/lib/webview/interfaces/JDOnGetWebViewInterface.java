/*
 * Lets a host expose whichever WebView it currently holds.
 */
package com.lib.webview.interfaces;

import android.webkit.WebView;

public interface JDOnGetWebViewInterface {
    WebView getWebView();
}
