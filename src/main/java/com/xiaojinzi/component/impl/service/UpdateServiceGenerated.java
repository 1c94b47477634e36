/*
 * Registers UpdateService under the "update" host, with a factory that constructs
 * UpdateServiceImp.
 */
package com.xiaojinzi.component.impl.service;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * Kept through code shrinking. UpdateServiceImp is the @ServiceAnno implementation of
 * UpdateService; one instance is shared.
 */
@Keep
@ComponentGeneratedAnno
public final class UpdateServiceGenerated extends ModuleServiceImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        serviceMap.put(com.lib.base.service.UpdateService.class, new SingletonCallable<com.lib.base.service.UpdateService>() {
            @Override
            public com.lib.base.service.UpdateService getRaw() {
                // getRaw only builds the object; reuse comes from SingletonCallable, in contrast
                // to the plain Callable in LoginServiceGenerated, which constructs a new object
                // every call.
                return new com.lib.update.service.UpdateServiceImp();
            }
        });
    }

    @Override
    public String getHost(){
        return "update";
    }

}
