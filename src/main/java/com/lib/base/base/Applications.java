package com.lib.base.base;

import android.app.Application;
import android.content.Context;

import com.nortatec.lib.basekit.provider.BaseContextProvider;

/**
 * 全局 Application 入口
 */
public class Applications {

    /**
     * The application behind BaseContextProvider, which is created before Application.onCreate
     * (after attachBaseContext). Until then, or where no provider runs, the process's current
     * application is asked for; null when there is none yet.
     */
    public static Application getApplication() {
        Context context = BaseContextProvider.getApplication();
        if (context != null && context.getApplicationContext() instanceof Application) {
            return (Application) context.getApplicationContext();
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
