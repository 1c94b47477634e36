/*
 * Singleton that relays the SDK's deleted recent-contact events to java.util.Observer listeners.
 * observe() registers the inner observer with the message service. Each deleted RecentContact
 * marks this observable as changed and is passed on unchanged. unObserve() removes the same
 * instance.
 */
package com.lib.im.observable;

import com.lib.im.interfaces.IMObserverInterface;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Observable;

public class IMRecentContactDeleteObservable extends Observable  implements IMObserverInterface {

    public static final String TAG = "IM删除最近联系会话观察";

    public static class InstanceHolder {
        public final static IMRecentContactDeleteObservable instance = new IMRecentContactDeleteObservable();
    }

    private IMRecentContactDeleteObservable() {}

    private void markChanged() {
        setChanged();
    }

    public static IMRecentContactDeleteObservable getInstance() {
        return InstanceHolder.instance;
    }

    public Observer<RecentContact> observer = new MyObserver();

    public class MyObserver implements Observer<RecentContact> {
        private MyObserver() {}

        /**
         * No checks here: whatever the SDK sends, null included, goes straight to the listeners.
         */
        @Override
        public void onEvent(RecentContact recentContact) {
            //标记通知内容有变化
            markChanged();
            //通知数据状态变化
            notifyObservers(recentContact);
        }
    }

    @Override    public void observe() {
        // True registers; unObserve passes false with the same observer to remove it.
        NIMSDK.getMsgServiceObserve().observeRecentContactDeleted(observer, true);
    }
    @Override
    public void unObserve() {
        NIMSDK.getMsgServiceObserve().observeRecentContactDeleted(observer, false);
    }
}
