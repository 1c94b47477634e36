/*
 * Registers the single "login/JDLoginPage" route, which opens LoginActivity under the "login"
 * host, after running the parent's initMap.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.bean.RouterBean;

@Keep
@ComponentGeneratedAnno
public final class LoginRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("登录页");
            routerBean.setTargetClass(
                    com.nortatec.login.activity.LoginActivity.class
            );
            // Unlike the routes that list "user.login", this entry has no interceptor list, only a
            // description and a target class.
            routerBeanMap.put("login/JDLoginPage", routerBean);
        }
    }

    @Override
    public String getHost(){
        return "login";
    }

}
