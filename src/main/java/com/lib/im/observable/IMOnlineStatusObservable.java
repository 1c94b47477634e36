/*
 * Singleton that relays the SDK's online login StatusCode to java.util.Observer listeners.
 * observe() and unObserve() register and remove the one inner observer instance with the auth
 * service. Each code received marks this observable as changed and is then pushed to the
 * listeners.
 */
package com.lib.im.observable;

import com.lib.im.interfaces.IMObserverInterface;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.Observable;

public class IMOnlineStatusObservable extends Observable  implements IMObserverInterface {

    public static final String TAG = "IM登陆状态观察";

    public static class InstanceHolder {
        public final static IMOnlineStatusObservable instance = new IMOnlineStatusObservable();
    }

    private IMOnlineStatusObservable() {}

    /**
     * Required before notifyObservers, which otherwise skips the listeners.
     */
    private void markChanged() {
        setChanged();
    }

    public static IMOnlineStatusObservable getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 登录状态观察者
     */
    public Observer<StatusCode> observer = new MyObserver();

    public class MyObserver implements Observer<StatusCode> {
        private MyObserver() {}

        @Override
        public void onEvent(StatusCode code) {
            // A null code is tolerated here and is still forwarded to the listeners as null.
            String info = "云信登录状态: " + (code != null ? code.toString() : "");
            //标记通知内容有变化
            markChanged();
            //通知数据状态变化
            notifyObservers(code);
        }
    }

    @Override
    public void observe() {
        NIMSDK.getAuthServiceObserve().observeOnlineStatus(observer, true);
    }
    @Override
    public void unObserve() {
        NIMSDK.getAuthServiceObserve().observeOnlineStatus(observer, false);
    }
}
