/*
 * Reacts to online-status changes published by IMOnlineStatusObservable, through a single shared
 * instance. On LOGINED it acts only if a local user is logged in: it registers the IM observers
 * and broadcasts EVENT_ONLINE_STATUS carrying the status code. On KICKOUT it logs the local user
 * out; every other status is ignored. Nothing is received until observe attaches the instance.
 */
package com.lib.base.nim.observer;

import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.EventAction;
import com.lib.base.livedatabus.LiveBusUtils;
import com.lib.base.manager.AppUserManager;
import com.lib.base.nim.IMObserverCompose;
import com.lib.im.observable.IMOnlineStatusObservable;
import com.netease.nimlib.sdk.StatusCode;

import java.util.Observable;
import java.util.Observer;

/**
 * 云信在线状态观察者
 * 已保存用户信息时（启动时的自动登录）登录成功后注册会话观察者并发送 EVENT_ONLINE_STATUS（MainActivity 随后校验登录信息与多端在线）；
 * 手动登录由 LoginActivity 在保存用户信息后注册，不发送该事件；
 * 被踢下线时退出本地登录，回到前台时由 BaseApplication 提示“您的账号已经在其他地方登录”。
 */
public class OnlineStatusObserver implements Observer {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    public static class InstanceHolder {
        public final static OnlineStatusObserver instance = new OnlineStatusObserver();
    }

    private OnlineStatusObserver() {}

    public static OnlineStatusObserver getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 先移除再添加，重复调用不会重复回调
     */
    public void observe() {
        IMOnlineStatusObservable.getInstance().deleteObserver(this);
        IMOnlineStatusObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Ignores any payload that is not a StatusCode, including null.
        if (!(arg instanceof StatusCode)) {
            return;
        }
        StatusCode code = (StatusCode) arg;
        if (code == StatusCode.LOGINED) {
            // A LOGINED status with no local user logged in does nothing.
            if (AppUserManager.getInstance().isLogin()) {
                IMObserverCompose.loginObserver();
                LiveBusUtils.sendEvent(new Event<>(EventAction.EVENT_ONLINE_STATUS, code));
            }
        } else if (code == StatusCode.KICKOUT) {
            AppUserManager.getInstance().logout();
        }
    }
}
