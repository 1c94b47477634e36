/*
 * Singleton that handles the SDK's revoke-message notifications and then relays them to
 * java.util.Observer listeners. observe() registers the inner observer with the message service.
 * For each notification, the revoked message and revoking account are passed to IMMessageHelper
 * first; the observable is then marked as changed and the notification is pushed to the listeners.
 * unObserve() removes the same observer instance.
 */
package com.lib.im.observable;

import com.lib.im.helper.IMMessageHelper;
import com.lib.im.interfaces.IMObserverInterface;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.Observable;

public class IMRevokeMessageObservable extends Observable  implements IMObserverInterface {

    public static final String TAG = "IM撤回消息观察";

    public static class InstanceHolder {
        public final static IMRevokeMessageObservable instance = new IMRevokeMessageObservable();
    }

    private IMRevokeMessageObservable() {}

    private void markChanged() {
        setChanged();
    }

    public static IMRevokeMessageObservable getInstance() {
        return InstanceHolder.instance;
    }

    public final Observer<RevokeMsgNotification> observer = new MyObserver();

    public class MyObserver implements Observer<RevokeMsgNotification> {
        private MyObserver() {}

        @Override
        public void onEvent(RevokeMsgNotification notification) {
            // Dereferences notification, so a null notification throws here before either the
            // helper or the listeners run.
            String info = "收到撤回消息通知 --> "
                    + " revokeAccount: " + notification.getRevokeAccount();

            // Runs before the listeners are notified, so they are called only after this returns;
            // if it throws, no listener is notified.
            IMMessageHelper.onRevokeMessage(notification.getMessage(), notification.getRevokeAccount());
            //标记通知内容有变化
            markChanged();
            //通知数据状态变化
            notifyObservers(notification);
        }
    }

    @Override
    public void observe() {
        NIMSDK.getMsgServiceObserve().observeRevokeMessage(observer, true);
    }
    @Override
    public void unObserve() {
        NIMSDK.getMsgServiceObserve().observeRevokeMessage(observer, false);
    }
}
