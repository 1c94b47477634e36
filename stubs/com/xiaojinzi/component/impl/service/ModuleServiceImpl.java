// Part of the stand-in for the Component router (com.xiaojinzi.component, not served by any
// registry): the base of the generated <Host>ServiceGenerated classes, which put each service
// interface with the creator of its ServiceAnno implementation in serviceMap.
package com.xiaojinzi.component.impl.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public abstract class ModuleServiceImpl {

    protected final Map<Class<?>, Callable<?>> serviceMap = new HashMap<>();

    public void initMap() {
        serviceMap.clear();
    }

    public abstract String getHost();

    public Map<Class<?>, Callable<?>> getServiceMap() {
        return Collections.unmodifiableMap(serviceMap);
    }
}
