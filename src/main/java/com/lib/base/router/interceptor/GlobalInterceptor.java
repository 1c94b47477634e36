package com.lib.base.router.interceptor;

import com.lib.base.router.RouterUtils;
import com.xiaojinzi.component.impl.RouterInterceptor;
import com.xiaojinzi.component.impl.RouterRequest;

import java.util.Map;

/**
 * 全局拦截器：把 RouterUtils.Builder 的参数（含路由地址上的参数）交给目标页面
 */
public class GlobalInterceptor implements RouterInterceptor {

    private final Map<String, Object> params;

    public GlobalInterceptor(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public void intercept(Chain chain) {
        RouterRequest request = chain.request();
        // The values go in as Intent extras, typed the way RouterUtils.getParams converts them.
        request.bundle.putAll(RouterUtils.getParams(params));
        chain.proceed(request);
    }
}
