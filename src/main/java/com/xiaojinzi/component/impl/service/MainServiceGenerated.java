/*
 * Registers MainService under the "main" host, with a factory that constructs MainServiceImp.
 */
package com.xiaojinzi.component.impl.service;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * Kept through code shrinking. MainServiceImp is the @ServiceAnno implementation of MainService;
 * one instance is shared.
 */
@Keep
@ComponentGeneratedAnno
public final class MainServiceGenerated extends ModuleServiceImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        serviceMap.put(com.lib.base.service.MainService.class, new SingletonCallable<com.lib.base.service.MainService>() {
            @Override
            public com.lib.base.service.MainService getRaw() {
                // getRaw only constructs; sharing the result is left to SingletonCallable, unlike
                // the plain Callable in LoginServiceGenerated, whose call builds a new object each
                // time.
                return new com.nortatec.main.service.MainServiceImp();
            }
        });
    }

    @Override
    public String getHost(){
        return "main";
    }

}
