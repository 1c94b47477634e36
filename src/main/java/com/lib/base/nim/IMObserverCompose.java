/*
 * Ties NIM observer registration to the app's login lifecycle. loginPreObserver registers the
 * online-status listeners. loginObserver caches the current account and re-registers the data
 * observables. logoutObserver unregisters them, clears the cache, logs out of IM and clears the
 * account. dealLoginResponseCode turns a login result code into a user-facing message.
 */
package com.lib.base.nim;

import com.lib.base.bean.AppUserInfo;
import com.lib.base.manager.AppUserManager;
import com.lib.base.nim.observer.OnlineStatusObserver;
import com.lib.base.nim.observer.OtherClientsObserver;
import com.lib.im.cache.IMUserInfoCache;
import com.lib.im.observable.IMLoginSyncDataStatusObservable;
import com.lib.im.observable.IMMsgStatusObservable;
import com.lib.im.observable.IMOnlineStatusObservable;
import com.lib.im.observable.IMReceiveMessageObservable;
import com.lib.im.observable.IMRecentContactDeleteObservable;
import com.lib.im.observable.IMRevokeMessageObservable;
import com.lib.im.observable.IMUserInfoUpdateObservable;
import com.lib.im.utils.IMUtils;

public class IMObserverCompose {

    public static void cacheAccount(String account) {
        IMUserInfoCache.getInstance().saveCurrentLoginAccount(account);
    }

    public static void clearAccount() {
        IMUserInfoCache.getInstance().clearCurrentAccount();
    }

    /**
     * If there is no user info or no account bean, null is cached as the current account instead
     * of throwing.
     */
    public static void loginObserver() {
        AppUserInfo appUserInfo = AppUserManager.getInstance().getUserInfo();
        AppUserInfo.AccountBean accountBean = null;
        if (appUserInfo != null) {
            accountBean = appUserInfo.getAccount();
        }
        cacheAccount(accountBean != null ? accountBean.getEaseAcountUser() : null);
        //账号信息缓存
        IMUserInfoCache.getInstance().clear();
        IMUserInfoCache.getInstance().buildCache();
        //用户信息更新回调
        IMUserInfoUpdateObservable.getInstance().unObserve();
        IMUserInfoUpdateObservable.getInstance().observe();
        //登录同步数据状态回调
        IMLoginSyncDataStatusObservable.getInstance().unObserve();
        IMLoginSyncDataStatusObservable.getInstance().observe();
        //接收消息
        IMReceiveMessageObservable.getInstance().unObserve();
        IMReceiveMessageObservable.getInstance().observe();
        //发送消息成功与否
        IMMsgStatusObservable.getInstance().unObserve();
        IMMsgStatusObservable.getInstance().observe();
        //撤回消息
        IMRevokeMessageObservable.getInstance().unObserve();
        IMRevokeMessageObservable.getInstance().observe();
        //删除会话
        IMRecentContactDeleteObservable.getInstance().unObserve();
        IMRecentContactDeleteObservable.getInstance().observe();
    }

    /**
     * Registers two online-status observers with no unObserve first; logoutObserver does not
     * unregister them.
     */
    public static void loginPreObserver() {
        //在线状态
        IMOnlineStatusObservable.getInstance().observe();
        //在线状态变化
        OnlineStatusObserver.getInstance().observe();
    }

    public static void logoutObserver() {
        IMUserInfoUpdateObservable.getInstance().unObserve();
        IMLoginSyncDataStatusObservable.getInstance().unObserve();
        IMRecentContactDeleteObservable.getInstance().unObserve();
        IMRevokeMessageObservable.getInstance().unObserve();
        IMMsgStatusObservable.getInstance().unObserve();
        IMReceiveMessageObservable.getInstance().unObserve();
        //账号信息缓存
        IMUserInfoCache.getInstance().clear();
        // The current account is cleared here and again by clearAccount after logout; both calls
        // run clearCurrentAccount on the same cache.
        IMUserInfoCache.getInstance().clearCurrentAccount();
        //登出IM
        IMUtils.logout();
        //账号信息缓存
        clearAccount();
    }

    /**
     * Codes 302, 415 and 416 get their own messages; 414, 417 and any other code go to the default
     * login-failed text, so for example 500 returns 登录失败.
     */
    public static String dealLoginResponseCode(int code) {
        switch (code) {
            case 302:
                return "账号或密码错误";
            case 414:
            case 417:
            default:
                return "登录失败";
            case 416:
                return "操作过于频繁";
            case 415:
                return "网络连接出现问题";
        }
    }

    public static void otherClientObserver() {
        OtherClientsObserver.getInstance().observe();
    }
}
