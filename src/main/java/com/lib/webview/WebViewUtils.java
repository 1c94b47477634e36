/*
 * Builds "javascript:" strings and evaluates them in a WebView. sendJS calls a global function,
 * while sendCommonJS calls a function on JDApp. jsonParams is pasted in raw as the argument text:
 * sendJS(wv, "JD_PayResult", "{\"code\":0}") evaluates javascript:JD_PayResult({"code":0}). The
 * argument must therefore be valid JS, and an empty string gives a no-argument call. The JSON
 * helpers return "" instead of throwing.
 */
package com.lib.webview;

import android.os.Handler;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Base类的工具类
 */
public class WebViewUtils {

    public static final String TAG = "WebViewUtils";

    public static String JS_METHOD_HEADER = "javascript:";
    /**
     * Computed once at class initialisation, so later changes to JS_METHOD_HEADER do not reach it.
     */
    public static String JS_COMMON_METHOD_HEADER = (JS_METHOD_HEADER + "JDApp.");

    public static final String JS_METHOD_NAV_SAVE = "JD_AppNavSave";
    public static final String JS_METHOD_RELOAD = "JD_Reload";

    public static void log(String msg) {
        String logMessage = TAG + " --> " + msg;
    }

    /**
     * 调用JS的公共方法
     * JS接收Json
     */
    public static void sendCommonJS(WebView webView, String methodName, String jsonParams) {
        if (webView != null) {
            log("sendCommonJS() --> methodName: " + methodName + "  params: " + jsonParams);
            // getHandler is null while the view is not attached to a window; the script is then
            // evaluated at once on the calling thread, otherwise it is posted to the view's UI
            // thread.
            Handler handler = webView.getHandler();
            if (handler == null) {
                webView.evaluateJavascript(JS_COMMON_METHOD_HEADER + methodName + "(" + jsonParams + ")", null);
                return;
            }
            handler.post(() -> webView.evaluateJavascript(JS_COMMON_METHOD_HEADER + methodName + "(" + jsonParams + ")", null));
        }
    }

    /**
     * 调用JS的公共方法
     * JS接收Json
     */
    public static void sendJS(WebView webView, String methodName, String jsonParams) {
        if (webView != null) {
            log("sendJS() --> methodName: " + methodName + "  params: " + jsonParams);
            Handler handler = webView.getHandler();
            if (handler == null) {
                webView.evaluateJavascript(JS_METHOD_HEADER + methodName + "(" + jsonParams + ")", null);
                return;
            }
            handler.post(() -> webView.evaluateJavascript(JS_METHOD_HEADER + methodName + "(" + jsonParams + ")", null));
        }
    }

    @NonNull
    public static String getValue(String jsonParams, String key) {
        try {
            // A missing key yields the "" default, and malformed or null input falls into the
            // catch, so callers always get a non-null string.
            return new JSONObject(jsonParams).optString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCallBackMethod(String jsonParams) {
        // Reads the "block" key: {"block":"onDone"} gives "onDone", and a missing key gives "".
        return getValue(jsonParams, "block");
    }

    public static void callPayResult(WebView webView, String jsonParams, String... jsMethodName) {
        String methodName;

        // Only the first vararg is used; any extra names are ignored, and none means JD_PayResult.
        if (jsMethodName != null && jsMethodName.length > 0) {
            methodName = jsMethodName[0];
        } else {
            methodName = JDJavascriptInterface.JS_METHOD_PAY_RESULT;
        }

        sendJS(webView, methodName, jsonParams);

    }

    public static void callReload(WebView webView) {
        // Empty params produce javascript:JDApp.JD_Reload().
        WebViewUtils.sendCommonJS(webView, JS_METHOD_RELOAD, "");
    }

}
