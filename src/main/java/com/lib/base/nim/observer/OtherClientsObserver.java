/*
 * Listens for the list of other online clients on the same account and kicks each one through
 * IMUtils. observe starts the IM-side observation and then attaches the single shared instance.
 * update walks the list and skips any element that is not an OnlineClient.
 */
package com.lib.base.nim.observer;

import com.lib.im.observable.IMOtherClientsObservable;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 多端在线观察者：本端登录校验通过后，踢掉同账号的其他在线端
 */
public class OtherClientsObserver implements Observer {

    public static class InstanceHolder {
        /**
         * Created lazily on the first getInstance call through class initialization.
         */
        public final static OtherClientsObserver instance = new OtherClientsObserver();
    }

    private OtherClientsObserver() {}

    public static OtherClientsObserver getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 注册云信多端观察并添加自身，重复调用不会重复回调
     */
    public void observe() {
        IMOtherClientsObservable.getInstance().observe();
        IMOtherClientsObservable.getInstance().deleteObserver(this);
        IMOtherClientsObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // A null or non-List payload is ignored; an empty list kicks nothing.
        if (!(arg instanceof List)) {
            return;
        }
        for (Object client : (List<?>) arg) {
            if (client instanceof OnlineClient) {
                IMUtils.kickOtherClient((OnlineClient) client);
            }
        }
    }
}
