package com.xiaojinzi.component.impl.service;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

import java.util.concurrent.Callable;

/**
 * Kept through code shrinking. LoginServiceImpl is the @ServiceAnno implementation of
 * LoginService, declared with singleTon = false.
 */
@Keep
@ComponentGeneratedAnno
public final class LoginServiceGenerated extends ModuleServiceImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        // singleTon = false: every ServiceManager.get creates a new instance.
        serviceMap.put(com.lib.base.service.LoginService.class, new Callable<com.lib.base.service.LoginService>() {
            @Override
            public com.lib.base.service.LoginService call() {
                return new com.nortatec.login.service.LoginServiceImpl();
            }
        });
    }

    @Override
    public String getHost(){
        return "login";
    }

}
