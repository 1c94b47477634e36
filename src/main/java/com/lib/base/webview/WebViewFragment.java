/*
 * Hosts a WebView page whose address arrives as the "url" fragment argument. onCreate reads the
 * arguments, then onViewCreated runs three steps in order: it configures the WebView, registers
 * the "AndroidNative" bridge and clients, reports the ready WebView to the init callback, and
 * finally loads the address. The address is loaded only after its query parameters pass through
 * RouterMapping. The init callback comes from the host context in onAttach or from its setter. The
 * bridge object can be supplied through setOnWebViewJavaMethodInterface, and both must be set
 * before the view is created to take effect.
 */
package com.lib.base.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.base.log.LogUtils;
import com.lib.base.router.RouterMapping;
import com.lib.webview.BaseWebFragment;
import com.lib.webview.JDJavascriptInterface;
import com.lib.webview.interfaces.JDOnWebViewInitCallback;
import com.lib.webview.interfaces.JDOnWebViewJavaMethodInterface;

import java.util.Map;

public class WebViewFragment extends BaseWebFragment {

    public static String TAG = WebViewFragment.class.getSimpleName();
    public String url;
    public JDJavascriptInterface javascriptInterface;

    /**
     * Returns the field below; it defaults to true and is overwritten from the arguments in
     * onCreate.
     */
    @Override
    public boolean isChangeRP() {
        return isChangeRP;
    }

    public boolean isChangeRP = true;

    public JDOnWebViewInitCallback onWebViewInitCallback;
    public JDOnWebViewJavaMethodInterface onWebViewJavaMethodInterface;


    /**
     * Delegates with isChangeRP set to true.
     */
    public static WebViewFragment newInstance(String url) {
        return newInstance(url, true);
    }

    /**
     * Values travel in the argument Bundle so they survive the framework recreating the fragment;
     * the keys "url" and "isChangeRP" must match those read in onCreate.
     */
    public static WebViewFragment newInstance(String url, boolean isChangeRP) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("url", url);
        mBundle.putBoolean("isChangeRP", isChangeRP);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A setter call made before attach is replaced here when the host context also implements
        // the callback.
        if (context instanceof JDOnWebViewInitCallback) {
            this.onWebViewInitCallback = (JDOnWebViewInitCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments url stays null, yet loadUrl dereferences it, so the fragment is meant
        // to be created through newInstance.
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
            isChangeRP = getArguments().getBoolean("isChangeRP",true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the bridge and clients exist before initComplete hands out the WebView,
        // and the host can adjust it before the first load.
        initWebView();
        webViewCallback();
        loadUrl();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        WebView webView = getWebView();
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setBackgroundColor(0);
        WebSettings webSettings = webView.getSettings();
        // setSafeBrowsingEnabled exists only from API 26, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false); /* 关闭webview安全浏览模式 */
        }
        webSettings.setJavaScriptEnabled(true); /* 启动Java脚本 */
        webSettings.setDomStorageEnabled(true); /* 设置本地缓存 */
        webSettings.setUseWideViewPort(true); /* 将WebView调整到适合浏览器的大小 */
        webSettings.setLoadWithOverviewMode(true); /* 缩放至屏幕的大小 */
        webSettings.setSupportZoom(false); /* 设置是否支持缩放 */
        webSettings.setBuiltInZoomControls(false); /* 设置是否使用其内置的变焦机制，该机制结合屏幕缩放控件使用 */
        webSettings.setDisplayZoomControls(false); /* 隐藏原生的缩放控件 */
        webSettings.setAllowFileAccess(true); /* 设置可以访问文件 */
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); /* 设置JavaScript是否打开一个新窗口 */
        webSettings.setLoadsImagesAutomatically(true); /* 设置自动加载图片 */
        webSettings.setDefaultTextEncodingName("utf-8"); /* 设置默认编码 */
        webSettings.setSupportMultipleWindows(true); /* 设置WebView是否支持多窗口 */
        webSettings.setTextZoom(100); // 设置网页文字的显示大小

        // 初始注入JS桥
        if (onWebViewJavaMethodInterface == null) {
            javascriptInterface = new BaseJavascriptInterface(getContext());
        } else {
            javascriptInterface = onWebViewJavaMethodInterface.getJavaMethodInterface();
        }
        javascriptInterface.setWebView(webView);
        // Page scripts reach the bridge as window.AndroidNative; on current Android versions only
        // methods annotated with @JavascriptInterface are visible.
        webView.addJavascriptInterface(javascriptInterface, "AndroidNative");
        // The chrome client gets the same init callback that initComplete uses.
        BaseWebChromeClient baseWebChromeClient = new BaseWebChromeClient(getContext(), onWebViewInitCallback);
        webView.setWebChromeClient(baseWebChromeClient);

        webView.setWebViewClient(new BaseWebClient());
    }

    // 加载URL
    private void loadUrl() {
        Uri uri = Uri.parse(url);
        Map<String, Object> paramMap = RouterMapping.getInstance().getUrlParams(uri);
        Map<String, Object> paramMapNew = RouterMapping.getInstance().addSpecialParams(paramMap);

        String mUrl;
        if (url.contains("?")) {
            mUrl = url.split("\\?")[0];
        } else {
            mUrl = url;
        }
        String newUrl = RouterMapping.getInstance().getUrlWithParams(mUrl, paramMapNew);
        LogUtils.d("WebViewFragment --> loadUrl: " + newUrl);
        // The view may already be gone by the time this runs, so the load is skipped when
        // getWebView returns null.
        if (getWebView() != null) {
            getWebView().loadUrl(newUrl);
        }
    }

    /**
     * Returns null until initWebView has run in onViewCreated.
     */
    public JDJavascriptInterface getJavascriptInterface() {
        return javascriptInterface;
    }

    // 接口回调
    private void webViewCallback() {
        // Fires once per view creation, and only when a callback was attached or set beforehand.
        if (onWebViewInitCallback != null)
            onWebViewInitCallback.initComplete(getWebView());
    }

    public void setOnWebViewInitCallback(JDOnWebViewInitCallback onWebViewInitCallback) {
        this.onWebViewInitCallback = onWebViewInitCallback;
    }

    /**
     * Read only in initWebView, so a later call does not change the registered bridge.
     */
    public void setOnWebViewJavaMethodInterface(JDOnWebViewJavaMethodInterface onWebViewJavaMethodInterface) {
        this.onWebViewJavaMethodInterface = onWebViewJavaMethodInterface;
    }
}
