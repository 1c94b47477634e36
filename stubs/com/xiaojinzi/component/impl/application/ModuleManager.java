// Stand-in for the Component router's ModuleManager (com.xiaojinzi.component, not served by any
// registry): only the members this app calls. registerArr loads each host's generated
// com.xiaojinzi.component.impl.application.<Host>ModuleApplicationGeneratedDefault by name and
// starts it; check() reports what does not fit together.
package com.xiaojinzi.component.impl.application;

import android.util.Log;

import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.bean.RouterBean;
import com.xiaojinzi.component.impl.RouterCenter;
import com.xiaojinzi.component.impl.interceptor.InterceptorCenter;
import com.xiaojinzi.component.support.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    private final Map<String, ModuleApplicationImpl> modules = new LinkedHashMap<>();
    /** Hosts asked for whose module class does not exist. */
    private final Set<String> missingHosts = new LinkedHashSet<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void registerArr(String... hosts) {
        if (hosts == null) {
            return;
        }
        for (String host : hosts) {
            register(host);
        }
    }

    public synchronized void register(String host) {
        if (modules.containsKey(host)) {
            return;
        }
        ModuleApplicationImpl module = Utils.newGenerated(
                "com.xiaojinzi.component.impl.application." + Utils.firstCharUpper(host)
                        + "ModuleApplicationGeneratedDefault", ModuleApplicationImpl.class);
        if (module == null) {
            Log.e(Utils.TAG, "no module application for host " + host);
            missingHosts.add(host);
            return;
        }
        missingHosts.remove(host);
        module.initList();
        module.onCreate(Component.getConfig().getApplication());
        modules.put(host, module);
    }

    public synchronized void unregister(String host) {
        ModuleApplicationImpl module = modules.remove(host);
        if (module != null) {
            module.onDestroy();
        }
    }

    /**
     * Debug check: every registered host has its module class, and every interceptor name a route
     * lists is registered. Throws IllegalStateException naming the problems.
     */
    public synchronized void check() {
        List<String> problems = new ArrayList<>();
        for (String host : missingHosts) {
            problems.add("module " + host + " is not found");
        }
        for (Map.Entry<String, RouterBean> entry : RouterCenter.getInstance().getRouterMap().entrySet()) {
            for (String name : entry.getValue().getInterceptorNames()) {
                if (!InterceptorCenter.getInstance().isRegistered(name)) {
                    problems.add("route " + entry.getKey() + " uses unknown interceptor " + name);
                }
            }
        }
        if (!problems.isEmpty()) {
            throw new IllegalStateException("Component check failed: " + problems);
        }
    }
}
