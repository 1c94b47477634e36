package com.xiaojinzi.component.impl.interceptor;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;

/**
 * Kept through code shrinking. Registers the @InterceptorAnno("user.login") LoginInterceptor that
 * the routes carrying "user.login" run before their page opens.
 */
@Keep
@ComponentGeneratedAnno
public final class LoginInterceptorGenerated extends ModuleInterceptorImpl {

    @Override
    public void initMap() {
        super.initMap();
        
        interceptorMap.put("user.login", com.nortatec.login.interceptor.LoginInterceptor.class);
    }

    @Override
    public String getHost(){
        return "login";
    }

}
