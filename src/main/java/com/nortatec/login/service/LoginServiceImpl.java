/*
 * Logs out and opens the login page in two forms, one with a caller's context and one routing
 * without it. Each logout removes the push account, stops IM observers, clears local user state
 * and broadcasts EVENT_LOGOUT. It then opens the login page with the task cleared.
 */
package com.nortatec.login.service;

import android.content.Context;

import com.lib.base.base.Applications;
import com.lib.base.jpush.JPush;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.LiveBusUtils;
import com.lib.base.manager.AppUserManager;
import com.lib.base.nim.IMObserverCompose;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterUtils;
import com.lib.base.service.LoginService;
import com.xiaojinzi.component.anno.ServiceAnno;

@ServiceAnno(value = LoginService.class, singleTon = false)
public class LoginServiceImpl implements LoginService {

    @Override
    public void logout(Context context, String... messages) {
        JPush.deleteAccount(context);
        IMObserverCompose.logoutObserver();
        //删除本地数据 退出状态
        AppUserManager.getInstance().logout();
        LiveBusUtils.sendEvent(new Event("EVENT_LOGOUT"));
        toLogin(context, true, messages);
    }

    @Override
    public void toLogin(Context context, boolean isCleanTask, String... messages) {
        // A null context makes this overload do nothing, unlike toLogin(boolean, ...), which
        // routes without a context.
        if (context == null) {
            return;
        }
        // Only the first message becomes the login page's tip; a null or empty array gives an
        // empty tip.
        String message = messages != null && messages.length > 0 ? messages[0] : "";
        RouterUtils.with()
                .putString("EXTRA_DATA_TIPS", message)
                .putBoolean("EXTRA_IS_CLEAN_TASK", isCleanTask)
                .navigate(context, RouterConfig.Login.LOGIN_PAGE);
    }


    @Override
    public void logout(String... messages) {
        // With no caller context, the application context is used to remove the push account.
        JPush.deleteAccount(Applications.getApplication());
        IMObserverCompose.logoutObserver();
        //删除本地数据 退出状态
        AppUserManager.getInstance().logout();
        LiveBusUtils.sendEvent(new Event("EVENT_LOGOUT"));

        toLogin(true, messages);
    }

    @Override
    public void toLogin(boolean isCleanTask, String... messages) {
        String message = messages != null && messages.length > 0 ? messages[0] : "";
        RouterUtils.with()
                .putString("EXTRA_DATA_TIPS", message)
                .putBoolean("EXTRA_IS_CLEAN_TASK", isCleanTask)
                .navigate(RouterConfig.Login.LOGIN_PAGE);
    }


}
