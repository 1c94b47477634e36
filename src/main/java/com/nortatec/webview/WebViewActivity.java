package com.nortatec.webview;

import com.lib.base.webview.BaseWebViewActivity;
import com.xiaojinzi.component.anno.RouterAnno;

/**
 * describe： WebView 页面
 */
@RouterAnno(desc = "WebView", host = "html", path = "JDWebPage")
public class WebViewActivity extends BaseWebViewActivity {

}
