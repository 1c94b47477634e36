/*
 * Singleton that forwards SDK message-status changes to java.util.Observer listeners. observe()
 * registers the inner observer with the SDK's message service. Each changed IMMessage then marks
 * this observable as changed and is passed to the listeners. unObserve() removes the same observer
 * instance.
 */
package com.lib.im.observable;

import com.lib.im.interfaces.IMObserverInterface;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Observable;

public class IMMsgStatusObservable extends Observable  implements IMObserverInterface {

    public static final String TAG = "IM消息状态观察";

    /**
     * Holder idiom gives a lazily created, single shared instance.
     */
    public static class InstanceHolder {
        public final static IMMsgStatusObservable instance = new IMMsgStatusObservable();
    }

    private IMMsgStatusObservable() {}

    private void markChanged() {
        setChanged();
    }

    public static IMMsgStatusObservable getInstance() {
        return InstanceHolder.instance;
    }

    public Observer<IMMessage> observer = new MyObserver();

    public class MyObserver implements Observer<IMMessage> {
        private MyObserver() {}

        @Override
        public void onEvent(IMMessage message) {
            // Dereferences message and its status, so a null message or null status throws here
            // before any listener is notified.
            String info = "消息状态变化 "
                    + "session: " + message.getSessionId()
                    + "     消息id:" + message.getUuid()
                    + "     消息状态: " + message.getStatus().toString();

            //标记通知内容有变化
            markChanged();
            //通知数据状态变化
            notifyObservers(message);
        }
    }

    @Override
    public void observe() {
        // Registers with true; unObserve uses false with the same observer field.
        NIMSDK.getMsgServiceObserve().observeMsgStatus(observer, true);
    }
    @Override
    public void unObserve() {
        NIMSDK.getMsgServiceObserve().observeMsgStatus(observer, false);
    }
}
