package com.xiaojinzi.component.impl.application;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.cache.ClassCache;
import com.xiaojinzi.component.impl.RouterCenter;
import com.xiaojinzi.component.impl.RouterDegradeCenter;
import com.xiaojinzi.component.impl.fragment.FragmentCenter;
import com.xiaojinzi.component.impl.interceptor.InterceptorCenter;
import com.xiaojinzi.component.impl.service.ServiceCenter;

/**
 * Kept through code shrinking. It ties the "home" host to each center for the lifetime of the
 * module.
 */
@Keep
@ComponentGeneratedAnno
public final class HomeModuleApplicationGeneratedDefault extends ModuleApplicationImpl {

    @Override
    public void initList() {
        super.initList();
        
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        
        // 注册 RouterCenter
        RouterCenter
                .getInstance()
                .register(getHost());
        // 注册 ServiceCenter
        ServiceCenter
            .getInstance()
            .register(getHost());
        // 注册 InterceptorCenter
        InterceptorCenter
            .getInstance()
            .register(getHost());
        // 注册 RouterDegradeCenter
        RouterDegradeCenter
            .getInstance()
            .register(getHost());
        // 注册 FragmentCenter
        FragmentCenter
            .getInstance()
            .register(getHost());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters from the same five centers, in the same order, that onCreate registered
        // with. Keep the two lists in step when a center is added.
        RouterCenter
                .getInstance()
                .unregister(getHost());
        ServiceCenter
            .getInstance()
            .unregister(getHost());
        InterceptorCenter
            .getInstance()
            .unregister(getHost());
        RouterDegradeCenter
            .getInstance()
            .unregister(getHost());
        FragmentCenter
            .getInstance()
            .unregister(getHost());
            
        // Takes no host, so the whole class cache is cleared, not only this module's entries.
        ClassCache.clear();
    }

    @Override
    public String getHost(){
        // No pages here: the "home" module registers the "JDHomeFragment" tab fragment.
        return "home";
    }

}
