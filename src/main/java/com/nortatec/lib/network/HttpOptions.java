/*
 * Process-wide network settings: the default base URL, extra base URLs passed on to
 * RetrofitManager, and encryptions registered by name for the encryption interceptor to look up.
 */
package com.nortatec.lib.network;

import com.nortatec.lib.network.interfaces.HttpEncryption;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络框架配置: 根地址、按Domain-Name切换的其他根地址、按名称注册的接口加密方式
 */
public class HttpOptions {

    /**
     * The holder class makes the singleton lazy and thread-safe through class initialization.
     */
    public static class SingleTonHolder {
        public static final HttpOptions INSTANCE = new HttpOptions();
    }

    public static HttpOptions getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /** 默认根地址，HttpBuildManager 建 Retrofit 时读取 */
    public volatile String baseUrl;

    /** 加密方式: 名称 -> 加密工具 */
    public final Map<String, HttpEncryption> encryptions = new ConcurrentHashMap<>();

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 添加根地址，请求头 "Domain-Name: key" 的请求发往该地址
     */
    public void addDomain(String key, String url) {
        RetrofitManager.addDomain(key, url);
    }

    public boolean containEncryption(String name) {
        // A null name counts as not registered and never reaches ConcurrentHashMap, which rejects
        // null keys.
        return name != null && encryptions.containsKey(name);
    }

    public void addEncryption(String name, HttpEncryption encryption) {
        // Null names and null encryptions are dropped without notice, since the map allows
        // neither. A second registration under the same name replaces the first.
        if (name != null && encryption != null) {
            encryptions.put(name, encryption);
        }
    }

    public HttpEncryption getEncryption(String name) {
        return name == null ? null : encryptions.get(name);
    }

    private HttpOptions() {

    }
}
