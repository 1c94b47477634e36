/*
 * Singleton that relays the SDK's list of other logged-in clients to java.util.Observer listeners.
 * observe() registers the inner observer with the auth service. Each event builds a text summary
 * of the clients when the list is non-null, then marks this observable as changed and pushes the
 * list itself to the listeners. unObserve() removes the same observer instance.
 */
package com.lib.im.observable;

import com.lib.im.interfaces.IMObserverInterface;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.List;
import java.util.Observable;

public class IMOtherClientsObservable  extends Observable  implements IMObserverInterface {

    public static final String TAG = "IM多端在线观察";

    public static class InstanceHolder {
        public final static IMOtherClientsObservable instance = new IMOtherClientsObservable();
    }

    private IMOtherClientsObservable() {}

    private void markChanged() {
        setChanged();
    }

    public static IMOtherClientsObservable getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 多端登录状态观察者
     */
    public Observer<List<OnlineClient>> observer = new MyObserver();

    public class MyObserver implements Observer<List<OnlineClient>> {
        private MyObserver() {}

        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
            // A null list skips the summary but still reaches the listeners as null.
            if (onlineClients != null) {
                StringBuilder builder = new StringBuilder();
                // Each client adds one block ending in "};". For example, os "android", type 1 and
                // login time 1000 give "{os: android, clientType: 1, loginTime: 1000};".
                for (OnlineClient client : onlineClients) {
                    final String os = client.getOs();
                    final int clientType = client.getClientType();
                    final long loginTime = client.getLoginTime();

                    builder.append("{");
                    builder.append("os: ");
                    builder.append(os);
                    builder.append(", ");
                    builder.append("clientType: ");
                    builder.append(clientType);
                    builder.append(", ");
                    builder.append("loginTime: ");
                    builder.append(loginTime);
                    builder.append("};");
                }
                // Removes the final ';', so the single-client example ends in "}". An empty list
                // leaves the builder empty, and this guard keeps deleteCharAt from getting index
                // -1.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }

                String info = "云信多端登录: " + builder.toString();
            }
            //标记通知内容有变化
            markChanged();
            //通知数据状态变化
            notifyObservers(onlineClients);
        }
    }

    @Override
    public void observe() {
        // Registers with true; unObserve passes false with the same observer to remove it.
        NIMSDK.getAuthServiceObserve().observeOtherClients(observer, true);
    }
    @Override
    public void unObserve() {
        NIMSDK.getAuthServiceObserve().observeOtherClients(observer, false);
    }

}
