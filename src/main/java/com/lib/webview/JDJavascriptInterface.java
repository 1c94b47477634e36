/*
 * Sends native-to-JS calls into a WebView and keeps a weak Context. sendJS and sendCommonJS drop
 * the call when there is no WebView or the method name is empty; otherwise they hand it to
 * WebViewUtils. callbackMethod holds the JS function name that callGetResponseMethod answers, so
 * it must be set first. setWebView must also be called before anything is sent. postToUiThread
 * prefers the WebView's queue and falls back to the Activity.
 */
package com.lib.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.webview.interfaces.JDOnGetResponseListener;

import java.lang.ref.WeakReference;

public class JDJavascriptInterface {

    public static final String NATIVE_METHOD_TAG = "AndroidNative";
    //支付SDK支付结果返回H5，h5中定的方法名
    public static final String JS_METHOD_PAY_RESULT = "JD_PayResult";
    public static final String JS_METHOD_REFRESH = "JD_Refresh";

    public WebView webView;

    /**
     * Public and assigned from outside; while it is null or empty, callGetResponseMethod sends
     * nothing, because TextUtils.isEmpty covers null.
     */
    public String callbackMethod;

    public JDOnGetResponseListener onGetResponseListener;

    /**
     * Held weakly so this object does not keep the Context alive.
     */
    public WeakReference<Context> contextWeakReference;

    public JDJavascriptInterface(Context context) {
        super();
        contextWeakReference = new WeakReference<>(context);
    }

    @Nullable
    public Context getContext(){
        // Returns null when no reference was set or the Context has been collected.
        if (contextWeakReference != null && contextWeakReference.get() != null)
            return contextWeakReference.get();
        return null;
    }

    /**
     * 原生调用JS，传入普通的参数
     */
    public void sendCommonJS(String methodName, String jsonParams) {
        if (webView != null && !TextUtils.isEmpty(methodName)) {
            WebViewUtils.sendCommonJS(webView, methodName, jsonParams);
        }
    }

    /**
     * 调用js
     *
     * @param jsonParams 返回的json
     */
    public void callGetResponseMethod(String jsonParams) {
        // Calls the global JS function named by callbackMethod, using the plain "javascript:" form
        // rather than the JDApp form.
        sendJS(callbackMethod, jsonParams);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 设置监听器
     *
     * @param onGetResponseListener JDOnGetResponseListener
     */
    public void setOnGetResponseListener(JDOnGetResponseListener onGetResponseListener) {
        this.onGetResponseListener = onGetResponseListener;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * 原生调用JS，传入的json字符串
     */
    public void sendJS(String methodName, String jsonParams) {
        if (webView != null && !TextUtils.isEmpty(methodName)) {
            WebViewUtils.sendJS(webView, methodName, jsonParams);
        }
    }

    /**
     * When there is no WebView and the Context is not a live Activity, the runnable is silently
     * dropped.
     */
    public void postToUiThread(@NonNull Runnable runnable) {
        if (webView != null) {
            webView.post(runnable);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(runnable);
        }
    }

}
