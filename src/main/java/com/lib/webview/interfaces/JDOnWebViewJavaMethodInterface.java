/*
 * Lets a host hand its JDJavascriptInterface instance to other code.
 */
package com.lib.webview.interfaces;

import com.lib.webview.JDJavascriptInterface;

public interface JDOnWebViewJavaMethodInterface {
    JDJavascriptInterface getJavaMethodInterface();
}
