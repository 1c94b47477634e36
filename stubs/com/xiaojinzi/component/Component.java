// Stand-in for the Component router's entry point (com.xiaojinzi.component, not served by any
// registry): only the members this app calls. Keeps the Config and starts watching activities so
// routes without a context open from the current page.
package com.xiaojinzi.component;

import com.xiaojinzi.component.support.ActivityStack;

public class Component {

    private static Config sConfig;
    private static boolean sDebug;
    private static ActivityStack sActivityStack;

    public static synchronized void init(boolean isDebug, Config config) {
        if (config == null) {
            throw new NullPointerException("config");
        }
        sDebug = isDebug;
        if (sConfig == null || sConfig.getApplication() != config.getApplication()) {
            if (sActivityStack != null && sConfig != null) {
                sConfig.getApplication().unregisterActivityLifecycleCallbacks(sActivityStack);
            }
            sActivityStack = new ActivityStack();
            config.getApplication().registerActivityLifecycleCallbacks(sActivityStack);
        }
        sConfig = config;
    }

    /** Throws until init has run, since no route can open without the application. */
    public static Config getConfig() {
        if (sConfig == null) {
            throw new IllegalStateException("Component.init has not been called");
        }
        return sConfig;
    }

    public static boolean isInit() {
        return sConfig != null;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
