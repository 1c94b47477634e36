/*
 * Singleton that forwards batches of received IMMessage lists from the SDK's message service to
 * java.util.Observer listeners. observe() registers the inner observer; each batch marks this
 * observable as changed and is passed on whole. unObserve() removes the same observer instance.
 */
package com.lib.im.observable;

import com.lib.im.interfaces.IMObserverInterface;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.Observable;

public class IMReceiveMessageObservable extends Observable implements IMObserverInterface  {

    public static final String TAG = "IM接收消息ViewModel";

    public static class InstanceHolder {
        public final static IMReceiveMessageObservable instance = new IMReceiveMessageObservable();
    }

    private IMReceiveMessageObservable() {}

    private void markChanged() {
        setChanged();
    }

    public static IMReceiveMessageObservable getInstance() {
        return InstanceHolder.instance;
    }

    public Observer<List<IMMessage>> observer = new MyObserver();

    public class MyObserver implements Observer<List<IMMessage>> {
        private MyObserver() {}

        @Override
        public void onEvent(List<IMMessage> messages) {
            // A null list counts as 0 messages here and is still forwarded unchanged, null
            // included.
            String info = "收到IM消息" + (messages == null ? 0 : messages.size()) + "条";
           //标记通知内容有变化
            markChanged();
            //通知数据状态变化
            notifyObservers(messages);
        }
    }

    /**
     * Registration uses true; unObserve passes false with this same observer field.
     */
    @Override    public void observe() {
        NIMSDK.getMsgServiceObserve().observeReceiveMessage(observer, true);
    }
    @Override
    public void unObserve() {
        NIMSDK.getMsgServiceObserve().observeReceiveMessage(observer, false);
    }
}
