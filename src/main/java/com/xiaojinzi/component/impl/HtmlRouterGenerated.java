/*
 * Registers one route, "html/JDWebPage", that opens WebViewActivity, after the parent's setup in
 * initMap; getHost gives the matching "html" prefix.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.bean.RouterBean;

@Keep
@ComponentGeneratedAnno
public final class HtmlRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("WebView");
            routerBean.setTargetClass(
                    com.nortatec.webview.WebViewActivity.class
            );
            // No interceptor list is attached, so this entry holds only a description and a target
            // class.
            routerBeanMap.put("html/JDWebPage", routerBean);
        }
    }

    @Override
    public String getHost(){
        return "html";
    }

}
