/*
 * Singleton that keeps IMUserInfoCache in step with the SDK's user-info updates and relays them to
 * java.util.Observer listeners. observe() registers the inner observer through the
 * UserServiceObserve service obtained from NIMClient. A non-empty update list is first written to
 * the cache, then this observable is marked as changed and the list is pushed to the listeners.
 * unObserve() removes the same observer instance.
 */
package com.lib.im.observable;

import com.lib.im.cache.IMUserInfoCache;
import com.lib.im.interfaces.IMObserverInterface;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Observable;

public class IMUserInfoUpdateObservable extends Observable  implements IMObserverInterface {

    public static final String TAG = "IM用户信息更新观察";

    public static class InstanceHolder {
        public final static IMUserInfoUpdateObservable instance = new IMUserInfoUpdateObservable();
    }

    private IMUserInfoUpdateObservable() {}

    private void markChanged() {
        setChanged();
    }

    public static IMUserInfoUpdateObservable getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 用户信息更新观察者
     */
    public Observer<List<NimUserInfo>> observer = new MyObserver();

    public class MyObserver implements Observer<List<NimUserInfo>> {
        private MyObserver() {}

        @Override
        public void onEvent(List<NimUserInfo> userInfos) {
            // Null or empty lists are dropped entirely: the cache is not touched and the listeners
            // are not notified.
            if (userInfos == null || userInfos.isEmpty()) {
                return;
            }
            // The cache is updated before notifying, so listeners run only after this call
            // returns.
            IMUserInfoCache.getInstance().addOrUpdateUsers(userInfos, true);
            //标记通知内容有变化
            markChanged();
            //通知数据状态变化
            notifyObservers(userInfos);
        }
    }

    @Override
    public void observe() {
        // Registers with true through the UserServiceObserve service; unObserve passes false with
        // the same observer.
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(observer, true);
    }
    @Override
    public void unObserve() {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(observer, false);
    }
}
