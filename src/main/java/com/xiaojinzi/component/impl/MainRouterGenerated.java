/*
 * Registers one route, "main/JDMainPage", that opens MainActivity with no interceptor list;
 * getHost returns the "main" prefix used in that key.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.bean.RouterBean;

@Keep
@ComponentGeneratedAnno
public final class MainRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        // The parent's setup runs before the entry is added, as in every router class here.
        super.initMap();
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("主页");
            routerBean.setTargetClass(
                    com.nortatec.main.activity.MainActivity.class
            );
            routerBeanMap.put("main/JDMainPage", routerBean);
        }
    }

    @Override
    public String getHost(){
        return "main";
    }

}
