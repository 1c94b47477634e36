/*
 * Registers one route, "settled/JDSettledPage", that opens ShoppingUnitActivity and names the
 * "user.login" interceptor. getHost returns the "settled" prefix, which the key shares with the
 * module application class for the same host.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;
import java.util.List;

@Keep
@ComponentGeneratedAnno
public final class SettledRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("商户入驻");
            routerBean.setTargetClass(
                    com.nortatec.settled.activity.ShoppingUnitActivity.class
            );
            // A single-element list, sized to hold the one interceptor name.
            List<String> interceptorNames = new ArrayList<>(1);
                    interceptorNames.add("user.login");
            routerBean.setInterceptorNames(interceptorNames);
            routerBeanMap.put("settled/JDSettledPage", routerBean);
        }
    }

    @Override
    public String getHost(){
        return "settled";
    }

}
