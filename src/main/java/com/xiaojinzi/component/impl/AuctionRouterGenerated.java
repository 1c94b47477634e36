/*
 * Fills the inherited route table for the "auction" host with five entries, each mapping a
 * "host/path" key to a RouterBean that holds a description and the auction activity to open.
 * initMap first lets the parent class do its own setup, then builds each bean in its own block and
 * stores it. Four of the five beans also carry the "user.login" interceptor name, while the
 * price-editing route carries none. getHost returns the same "auction" prefix that every key here
 * begins with.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keep stops Android code shrinking from removing or renaming this class.
 */
@Keep
@ComponentGeneratedAnno
public final class AuctionRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        {
            // Each block scopes its own routerBean and list, so the same local names can be reused
            // for every route without clashing.
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("拍卖编辑拍品价格信息");
            routerBean.setTargetClass(
                    com.nortatec.auction.activity.AuctionManageSaleActivity.class
            );
            // This route gets no interceptor list, so unlike the other four it is stored with only
            // a description and a target class.
            routerBeanMap.put("auction/JDAuctionEditSaleDetail", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("拍卖详情");
            routerBean.setTargetClass(
                    com.nortatec.auction.activity.AuctionDetailActivity.class
            );
            // The capacity of 1 matches the single interceptor name added on the next line.
            List<String> interceptorNames = new ArrayList<>(1);
                    interceptorNames.add("user.login");
            routerBean.setInterceptorNames(interceptorNames);
            routerBeanMap.put("auction/JDAuctionDetailPage", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("拍卖编辑拍品信息");
            routerBean.setTargetClass(
                    com.nortatec.auction.activity.AuctionManageProductActivity.class
            );
            List<String> interceptorNames = new ArrayList<>(1);
                    interceptorNames.add("user.login");
            routerBean.setInterceptorNames(interceptorNames);
            routerBeanMap.put("auction/JDAuctionEditProductDetail", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("拍卖发布");
            routerBean.setTargetClass(
                    com.nortatec.auction.activity.AuctionManagePublishActivity.class
            );
            List<String> interceptorNames = new ArrayList<>(1);
                    interceptorNames.add("user.login");
            routerBean.setInterceptorNames(interceptorNames);
            routerBeanMap.put("auction/JDAuctionPublishDetail", routerBean);
        }
        
        {
            RouterBean routerBean = new RouterBean();
            routerBean.setDesc("拍卖管理");
            routerBean.setTargetClass(
                    com.nortatec.auction.activity.AuctionManagerH5Activity.class
            );
            List<String> interceptorNames = new ArrayList<>(1);
                    interceptorNames.add("user.login");
            routerBean.setInterceptorNames(interceptorNames);
            routerBeanMap.put("auction/JDAuctionPage", routerBean);
        }
    }

    /**
     * This must stay equal to the "auction" prefix of the keys above; renaming one without the
     * other leaves them out of step.
     */
    @Override
    public String getHost(){
        return "auction";
    }

}
