/*
 * Keeps one process-wide cache of NIM user info keyed by account, plus the account that is logged
 * in. buildCache loads every locally stored user from the SDK through addOrUpdateUsers into
 * account2UserMap, and getUserInfo reads only that map. The single-account getUserInfoFromRemote
 * merges requests for the same account: the first call registers a callback list in
 * requestUserInfoMap and starts IMUtils.fetchUserInfo, and later calls only join that list. When
 * the fetch ends, the list is removed and drained. Remote results go to callbacks and are not
 * written into account2UserMap.
 */
package com.lib.im.cache;

import android.text.TextUtils;
import android.util.Log;

import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网易云信用户信息缓存
 */
public class IMUserInfoCache {

    /**
     * Tag for the error that hasUser logs.
     */
    public static final String TAG = "IM用户信息缓存";

    /****************** 缓存 ******************/

    // 当前登录的帐号
    public String currentLoginAccount = null;

    //用户信息列表
    public Map<String, NimUserInfo> account2UserMap = new ConcurrentHashMap<>();

    /**
     * A key here means a fetch for that account is in flight. Its list holds the callbacks waiting
     * for that fetch, and it may be empty when the first caller passed a null callback.
     */
    public Map<String, List<RequestCallback<NimUserInfo>>> requestUserInfoMap = new ConcurrentHashMap<>();


    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, when this
     * nested class is initialised.
     */
    public static class InstanceHolder {
        public final static IMUserInfoCache instance = new IMUserInfoCache();
    }

    public static IMUserInfoCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * For user "on userInfo changed" and accounts [a, b], builds "on userInfo changed : a b ,
     * total size=2".
     */
    private void Log(List<String> accounts, String user) {
        StringBuilder sb = new StringBuilder();
        sb.append(user);
        sb.append(" : ");
        for (String account : accounts) {
            sb.append(account);
            sb.append(" ");
        }
        sb.append(", total size=").append(accounts.size());
    }

    /**
     * Drops only user entries. The logged-in account is reset separately, through
     * clearCurrentAccount.
     */
    private void clearUserCache() {
        account2UserMap.clear();
    }

    public void clearCurrentAccount() {
        currentLoginAccount = null;
    }

    /**
     * Leaves currentLoginAccount and any pending entries in requestUserInfoMap as they are.
     */
    public void clear() {
        clearUserCache();
    }

    /**
     * 保存当前登录的帐号
     *
     * @param currentLoginAccount 登录帐号
     */
    public void saveCurrentLoginAccount(String currentLoginAccount) {
        this.currentLoginAccount = currentLoginAccount;

    }

    public String getCurrentLoginAccount() {
        return currentLoginAccount;
    }

    /**
     * Returns false for a null or empty account and logs it as an error, so getUserInfo gets null
     * without touching the map.
     */
    private boolean hasUser(String account) {
        if (TextUtils.isEmpty(account) || account2UserMap == null) {
            Log.e(TAG, "hasUser null, account=" + account + ", account2UserMap=" + account2UserMap);
            return false;
        }

        return account2UserMap.containsKey(account);
    }

    /**
     * 更新一批用户
     *
     * @param users         用户集合
     * @param isNeedRefresh 是否需要刷新回调
     */
    public void addOrUpdateUsers(List<NimUserInfo> users, boolean isNeedRefresh) {
        // A null or empty list changes nothing.
        if (users == null || users.isEmpty()) {
            return;
        }

        List<String> accounts = new ArrayList<>(users.size());
        for (UserInfo u : users) {
            // A later entry with the same account overwrites an earlier one. A null element, or a
            // null account, throws, because ConcurrentHashMap rejects null keys.
            account2UserMap.put(u.getAccount(), (NimUserInfo) u);
            accounts.add(u.getAccount());
        }

        Log(accounts, "on userInfo changed");

    }

    /**
     * 构建缓存
     */
    public void buildCache() {

        // 本地全部用户信息
        List<NimUserInfo> users = NIMSDK.getUserService().getAllUserInfo();
        // Merges into the map without clearing it first, so entries cached earlier and absent
        // locally stay. A null or empty result changes nothing.
        addOrUpdateUsers(users, false);

        String log = "build IMUserInfoCache completed, " +
                "users count = " + account2UserMap.size();
    }

    /**
     * Cache lookup only. A miss returns null and never starts a remote fetch, so callers use
     * getUserInfoFromRemote for that.
     */
    public NimUserInfo getUserInfo(String account) {
        if (!hasUser(account)) {
            return null;
        }

        return account2UserMap.get(account);
    }

    /**
     * 从服务器异步获取用户信息
     *
     * @param account      用户帐号
     * @param userCallback 回调
     */
    public void getUserInfoFromRemote(String account, RequestCallback<NimUserInfo> userCallback) {
        // An empty account returns without calling the callback at all.
        if (TextUtils.isEmpty(account)) {
            return;
        }

        // A fetch for this account is already running, so this callback waits for its result
        // instead of starting a second request.
        if (requestUserInfoMap.containsKey(account)) {
            if (userCallback != null) {
                List<RequestCallback<NimUserInfo>> list = requestUserInfoMap.get(account);
                if (list != null) list.add(userCallback);
            }
            return;
        }
        //说明这里是第一个请求回调过来的数据
        List<RequestCallback<NimUserInfo>> userInfoList = new ArrayList<>();
        if (userCallback != null) userInfoList.add(userCallback);
        requestUserInfoMap.put(account, userInfoList);
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        IMUtils.fetchUserInfo(accounts, new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> users) {
                // Removed first, also when no callback waits, so the next call starts a new fetch.
                List<RequestCallback<NimUserInfo>> list = requestUserInfoMap.remove(account);
                // Example: two callers for one account give a list of size 2, and both get the
                // same first user.
                boolean containTemp = list != null && list.size() > 0;
                boolean isHasData = users != null && !users.isEmpty();
                // With no waiters, because the first caller passed null and none joined, the
                // result is dropped.
                if (!containTemp) return;
                // Only the first returned user is used. An empty or null result reaches every
                // waiter as onSuccess(null).
                NimUserInfo userInfo = isHasData ? users.get(0) : null;
                for (RequestCallback<NimUserInfo> temp : list) {
                    temp.onSuccess(userInfo);
                }
            }

            @Override
            public void onFailed(int code) {
                // Every waiting callback receives the same error code, and removing the entry lets
                // the next call retry.
                List<RequestCallback<NimUserInfo>> list = requestUserInfoMap.remove(account);
                boolean containTemp = list != null && list.size() > 0;
                if (!containTemp) return;
                for (RequestCallback<NimUserInfo> temp : list) {
                    temp.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                List<RequestCallback<NimUserInfo>> list = requestUserInfoMap.remove(account);
                // Only a missing entry is skipped here. An empty list just loops zero times.
                if (list == null) return;
                for (RequestCallback<NimUserInfo> temp : list) {
                    temp.onException(exception);
                }
            }
        });
    }


    /**
     * 从服务器获取用户信息
     *
     * @param accounts     用户帐号列表
     * @param userCallback 回调
     */
    public void getUserInfoFromRemote(List<String> accounts, final RequestCallback<List<NimUserInfo>> userCallback) {
        // Batch lookup with no request merging and no caching: the result is passed through to
        // userCallback when it is non-null.
        IMUtils.fetchUserInfo(accounts, new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> users) {
                String log = "fetch userInfo completed, add users size =" + users.size();

                if (userCallback != null) {
                    userCallback.onSuccess(users);
                }
            }

            @Override
            public void onFailed(int code) {
                if (userCallback != null) {
                    userCallback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (userCallback != null) {
                    userCallback.onException(exception);
                }
            }
        });
    }
}
