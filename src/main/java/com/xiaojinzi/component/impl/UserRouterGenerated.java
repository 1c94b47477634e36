/*
 * Registers two routes under the "user" host, a settings page and a shop page, both opening
 * activities from the person package. Both routes name the "user.login" interceptor. initMap lets
 * the parent set up first, then stores each RouterBean under its "user/..." key.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;
import java.util.List;

@Keep
@ComponentGeneratedAnno
public final class UserRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("个人中心设置页面");
            routerBean.setTargetClass(
                    com.nortatec.person.activity.PersonOtherActivity.class
            );
            // The capacity of 1 fits the one name added, and each route builds a list of its own.
            List<String> interceptorNames = new ArrayList<>(1);
                    interceptorNames.add("user.login");
            routerBean.setInterceptorNames(interceptorNames);
            routerBeanMap.put("user/JDUserSettingPage", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("商户店铺");
            routerBean.setTargetClass(
                    com.nortatec.person.activity.UserShopActivity.class
            );
            List<String> interceptorNames = new ArrayList<>(1);
                    interceptorNames.add("user.login");
            routerBean.setInterceptorNames(interceptorNames);
            routerBeanMap.put("user/JDUserShopPage", routerBean);
        }
    }

    /**
     * The same "user" prefix that both keys begin with.
     */
    @Override
    public String getHost(){
        return "user";
    }

}
