/*
 * Handles a WebView's window events. A new-window request gets a fresh WebView that sends its URLs
 * through BaseWebClient, a page title goes to an optional init callback, and closing a window
 * finishes the hosting Activity. At most one popup WebView is held at a time.
 */
package com.lib.base.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.webkit.WebView;

import com.lib.webview.client.JDWebChromeClient;
import com.lib.webview.interfaces.JDOnWebViewInitCallback;

/**
 * 拦截处理H5界面：
 */
public class BaseWebChromeClient extends JDWebChromeClient {
    public JDOnWebViewInitCallback onWebViewInitCallback;
    private WebView popupWebView;

    public BaseWebChromeClient(Context context, JDOnWebViewInitCallback onWebViewInitCallback) {
        super(context);
        this.onWebViewInitCallback = onWebViewInitCallback;
    }

    public BaseWebChromeClient(Context context) {
        super(context);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        //在此拦截新开窗口事件
        //1、 新建一个WebView
        if (popupWebView != null) {
            // Destroys the previous popup so only the latest one is kept.
            popupWebView.destroy();
        }
        WebView newWebView = new WebView(view.getContext());
        newWebView.setWebViewClient(new BaseWebClient());
        popupWebView = newWebView;
        // 2、 让新开的WebView与WebView 自带的Transport一起
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        // Handing the new WebView to the transport, sending resultMsg and returning true is how
        // the engine learns the window was created.
        transport.setWebView(newWebView);
        // 3、将消息发送到目标
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (onWebViewInitCallback != null) {
            onWebViewInitCallback.initTitle(title);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        if (window != null && window == popupWebView) {
            popupWebView.destroy();
            popupWebView = null;
        }

        // The Activity finishes whichever window closed, not only the tracked popup.
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }
}
