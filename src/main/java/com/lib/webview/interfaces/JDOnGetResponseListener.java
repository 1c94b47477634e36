package com.lib.webview.interfaces;

/**
 * 接收到JS传来的地址后响应该接口
 */
public interface JDOnGetResponseListener {

    /**
     * 接收到JS传来的地址后响应该接口
     */
    void onGetResponse();
}
