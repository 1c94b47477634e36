/*
 * A WebChromeClient that funnels every file-chooser request to one place. The one- and
 * three-argument openFileChooser forms all route to the two-argument form, which is empty, so a
 * subclass overrides that one. onShowFileChooser hands the request to OpenFileChooserCallBack when
 * one is set and otherwise falls back to the default.
 */
package com.lib.webview.client;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 兼容5.0以下上传图片
 */

public class FileChoiceWebChromeClient extends WebChromeClient {

    /**
     * 定义统一的openFileChooser调用方法
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // Both shorter and longer overloads end in the two-argument method, so overriding it
        // covers all three.
        this.openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.openFileChooser(uploadMsg, acceptType);
    }

    /**
     * Empty body: the upload callback is never answered unless a subclass overrides this.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
    }

    public OpenFileChooserCallBack mOpenFileChooserCallBack = null;

    public void setOpenFileChooserCallBack(OpenFileChooserCallBack openFileChooserCallBack) {
        mOpenFileChooserCallBack = openFileChooserCallBack;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        if (mOpenFileChooserCallBack != null) {
            // Returning true here means the callback now owns filePathCallback and must eventually
            // call onReceiveValue on it; the default super implementation returns false.
            return mOpenFileChooserCallBack.showFileChooserCallBack(
                    filePathCallback, fileChooserParams);
        } else {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    /**
     * 定义回调文件选择框的方法
     */
    public interface OpenFileChooserCallBack {
        /**
         * Receives the raw callback and the chooser parameters, and returns whether it will handle
         * the request.
         */
        boolean showFileChooserCallBack(
                ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams);
    }

}
