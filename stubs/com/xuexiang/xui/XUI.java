// Stand-in for XUI's XUI entry class (not served by any registry): only the members this app calls.
package com.xuexiang.xui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Holds the application context the static XUI utilities (ResUtils, DensityUtils) read from.
 */
public final class XUI {

    private static final String TAG = "XUI";

    private static Application sContext;
    private static boolean sDebug;

    private XUI() {
    }

    public static void init(Application application) {
        sContext = application;
    }

    public static void debug(boolean isDebug) {
        sDebug = isDebug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * Called by activities before their window is built; makes sure the utilities have a context
     * even when {@link #init(Application)} was not called first.
     */
    public static void initTheme(Activity activity) {
        if (sContext == null && activity != null) {
            sContext = activity.getApplication();
        }
        if (sDebug) {
            Log.d(TAG, "initTheme: " + (activity == null ? null : activity.getClass().getSimpleName()));
        }
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("XUI.init(Application) has not been called");
        }
        return sContext;
    }
}
