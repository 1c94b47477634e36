// Stand-in for the Component router's ModuleRouterImpl (com.xiaojinzi.component, not served by
// any registry): the base of the generated <Host>RouterGenerated classes, which fill
// routerBeanMap with "host/path" -> RouterBean in initMap().
package com.xiaojinzi.component.impl;

import com.xiaojinzi.component.bean.RouterBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ModuleRouterImpl {

    protected final Map<String, RouterBean> routerBeanMap = new HashMap<>();

    public void initMap() {
        routerBeanMap.clear();
    }

    public abstract String getHost();

    public Map<String, RouterBean> getRouterMap() {
        return Collections.unmodifiableMap(routerBeanMap);
    }
}
