// Part of the stand-in for the Component router (com.xiaojinzi.component, not served by any
// registry): the base of the generated <Host>InterceptorGenerated classes, which put each
// InterceptorAnno name with its class in interceptorMap.
package com.xiaojinzi.component.impl.interceptor;

import com.xiaojinzi.component.impl.RouterInterceptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ModuleInterceptorImpl {

    protected final Map<String, Class<? extends RouterInterceptor>> interceptorMap = new HashMap<>();

    public void initMap() {
        interceptorMap.clear();
    }

    public abstract String getHost();

    public Map<String, Class<? extends RouterInterceptor>> getInterceptorMap() {
        return Collections.unmodifiableMap(interceptorMap);
    }
}
