/*
 * Registers PayService under the "pay" host, with a factory that constructs PayServiceImpl.
 */
package com.xiaojinzi.component.impl.service;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * Kept through code shrinking. PayServiceImpl is the @ServiceAnno implementation of PayService;
 * one instance is shared.
 */
@Keep
@ComponentGeneratedAnno
public final class PayServiceGenerated extends ModuleServiceImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        serviceMap.put(com.lib.base.service.PayService.class, new SingletonCallable<com.lib.base.service.PayService>() {
            @Override
            public com.lib.base.service.PayService getRaw() {
                // getRaw only constructs; reuse is left to SingletonCallable, whereas
                // LoginServiceGenerated's plain Callable makes a new object on every call.
                return new com.nortatec.pay.PayServiceImpl();
            }
        });
    }

    @Override
    public String getHost(){
        return "pay";
    }

}
