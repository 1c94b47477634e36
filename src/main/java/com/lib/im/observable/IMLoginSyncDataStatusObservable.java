/*
 * Singleton that relays the SDK's login data-sync status to java.util.Observer listeners.
 * observe() registers the inner observer field with the SDK. Each LoginSyncStatus event then marks
 * this observable as changed and pushes the status to every registered listener. unObserve()
 * passes that same observer instance, which is how it gets removed.
 */
package com.lib.im.observable;

import com.lib.im.interfaces.IMObserverInterface;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.Observable;

public class IMLoginSyncDataStatusObservable extends Observable implements IMObserverInterface {

    public static final String TAG = "IM登陆数据同步观察";

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that construction happen once and thread-safely.
     */
    public static class InstanceHolder {
        public final static IMLoginSyncDataStatusObservable instance = new IMLoginSyncDataStatusObservable();
    }

    private IMLoginSyncDataStatusObservable() {}

    /**
     * notifyObservers delivers nothing unless setChanged was called first, so each event handler
     * calls this just before notifying.
     */
    private void markChanged() {
        setChanged();
    }

    public static IMLoginSyncDataStatusObservable getInstance() {
        return InstanceHolder.instance;
    }

    public Observer<LoginSyncStatus> observer = new MyObserver();

    public class MyObserver implements Observer<LoginSyncStatus> {
        private MyObserver() {}

        /**
         * Every status, BEGIN_SYNC or any other, reaches the listeners unchanged.
         */
        @Override
        public void onEvent(LoginSyncStatus status) {
            if (status != LoginSyncStatus.BEGIN_SYNC) {
                LoginSyncStatus completed = LoginSyncStatus.SYNC_COMPLETED;
            }
            //标记通知内容有变化
            markChanged();
            //通知数据状态变化
            notifyObservers(status);
        }
    }

    @Override
    public void observe() {
        // The true flag registers; unObserve passes false with the same instance to remove it.
        NIMSDK.getAuthServiceObserve().observeLoginSyncDataStatus(observer, true);
    }

    @Override
    public void unObserve() {
        NIMSDK.getAuthServiceObserve().observeLoginSyncDataStatus(observer, false);
    }
}
