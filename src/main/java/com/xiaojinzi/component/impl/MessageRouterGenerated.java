/*
 * Registers four routes under the "message" host: the order and system notification lists and two
 * customer-service activities. None of them carries an interceptor list, so each RouterBean holds
 * only its description and target class. initMap runs the parent setup and then stores the beans
 * under distinct "message/..." keys.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.bean.RouterBean;

@Keep
@ComponentGeneratedAnno
public final class MessageRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("订单消息通知列表页");
            routerBean.setTargetClass(
                    com.nortatec.message.activity.MessageOrderListActivity.class
            );
            routerBeanMap.put("message/JDMessageOrderList", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("系统消息通知列表页");
            routerBean.setTargetClass(
                    com.nortatec.message.activity.MessageSystemListActivity.class
            );
            routerBeanMap.put("message/JDMessageSystemList", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("客服聊天");
            routerBean.setTargetClass(
                    com.nortatec.message.activity.CustomerServiceActivity.class
            );
            // The chat route and the route below use separate keys and separate activities; the
            // two key names differ only in "Service" versus "Servers", so check them carefully
            // when editing.
            routerBeanMap.put("message/JDMessageCustomerServicePage", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("客服列表");
            routerBean.setTargetClass(
                    com.nortatec.message.activity.CustomerServersActivity.class
            );
            routerBeanMap.put("message/JDMessageCustomerServersPage", routerBean);
        }
    }

    /**
     * Matches the "message" prefix of all four keys above.
     */
    @Override
    public String getHost(){
        return "message";
    }

}
