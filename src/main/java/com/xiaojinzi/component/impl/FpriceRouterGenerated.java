/*
 * Registers two routes under the "fprice" host, one for the release-and-edit activity and one for
 * the main fixed-price activity. Each route gets a description, its target activity and the
 * "user.login" interceptor name. initMap runs the parent setup first and then stores each
 * RouterBean under its "fprice/..." key.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;
import java.util.List;

@Keep
@ComponentGeneratedAnno
public final class FpriceRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("一口价发布和编辑");
            routerBean.setTargetClass(
                    com.nortatec.fprice.activity.FPriceReleaseActivity.class
            );
            // Both routes here get a one-element list naming "user.login", so each is tied to that
            // interceptor.
            List<String> interceptorNames = new ArrayList<>(1);
                    interceptorNames.add("user.login");
            routerBean.setInterceptorNames(interceptorNames);
            routerBeanMap.put("fprice/JDFPriceReleasePage", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("一口价");
            routerBean.setTargetClass(
                    com.nortatec.fprice.activity.FPriceActivity.class
            );
            List<String> interceptorNames = new ArrayList<>(1);
                    interceptorNames.add("user.login");
            routerBean.setInterceptorNames(interceptorNames);
            routerBeanMap.put("fprice/JDFPricePage", routerBean);
        }
    }

    /**
     * Returns the same "fprice" prefix that both keys start with.
     */
    @Override
    public String getHost(){
        return "fprice";
    }

}
