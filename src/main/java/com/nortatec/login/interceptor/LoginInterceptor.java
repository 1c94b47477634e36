/*
 * Guards routes tagged "user.login". A logged-in user's request continues. Otherwise the request
 * is never proceeded, and the login page opens instead without clearing the task.
 */
package com.nortatec.login.interceptor;

import android.content.Context;

import com.lib.base.manager.AppUserManager;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterUtils;
import com.xiaojinzi.component.anno.InterceptorAnno;
import com.xiaojinzi.component.impl.RouterInterceptor;

@InterceptorAnno("user.login")
public class LoginInterceptor implements RouterInterceptor{


    @Override
    public void intercept(Chain chain) {
        Context context = chain.request().getRawContext();
        if(AppUserManager.getInstance().isLogin()){
            chain.proceed(chain.request());
        }else {
            // A request with no raw context routes without one; otherwise that context is used to
            // start the login page.
            if(context == null){
                RouterUtils.with()
                        .putBoolean("EXTRA_IS_CLEAN_TASK",false)
                        .navigate(RouterConfig.Login.LOGIN_PAGE);
            }else {
                RouterUtils.with()
                        .putBoolean("EXTRA_IS_CLEAN_TASK",false)
                        .navigate(context,RouterConfig.Login.LOGIN_PAGE);
            }

        }
    }
}
