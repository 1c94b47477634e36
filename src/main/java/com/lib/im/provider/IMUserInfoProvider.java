/*
 * Lookups of user info through the IMUserInfoCache singleton, in synchronous and callback forms.
 * The synchronous lookups return only what the cache already holds and start a remote fetch on a
 * miss. The async forms delegate straight to getUserInfoFromRemote with the caller's callback.
 */
package com.lib.im.provider;

import com.lib.im.cache.IMUserInfoCache;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息提供者
 */
public class IMUserInfoProvider {

    /**
     * 获取用户信息, 不保证一定返回结果
     * <p>
     * 如果没有本地缓存，会自动从网络获取用户信息, 调用IMUserInfoCache的getUserInfoFromRemote接口
     *
     * @return 可能为NULL
     */
    public static NimUserInfo getUserInfo(String account) {
        NimUserInfo user = IMUserInfoCache.getInstance().getUserInfo(account);
        // On a cache miss this still returns null. The remote fetch is started with a null
        // callback, so this call never sees its result.
        if (user == null) {
            // 如果没有本地缓存，自动去获取一下
            IMUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
        }
        return user;
    }


    /**
     * 从网络获取用户信息
     * 将获取数据通过回调的方式返回到界面上
     */
    public static void getUserInfoAsync(final String account, RequestCallback<NimUserInfo> callback) {
        IMUserInfoCache.getInstance().getUserInfoFromRemote(account, callback);
    }

    public static void getUserInfoAsync(List<String> idList, RequestCallback<List<NimUserInfo>> callback) {
        IMUserInfoCache.getInstance().getUserInfoFromRemote(idList, callback);
    }

    public static List<NimUserInfo> getUserInfo(List<String> idList) {
        List<NimUserInfo> infoList = new ArrayList<>();
        // Each account goes through the single-account lookup, so every miss starts its own remote
        // request. Misses are omitted: for three ids with one uncached, the result has two
        // entries, and positions no longer match idList. A null idList throws
        // NullPointerException.
        for (String account : idList) {
            NimUserInfo userInfo = getUserInfo(account);
            if (userInfo != null) {
                infoList.add(userInfo);
            }
        }
        return infoList;
    }


}
