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
     * (after attachBaseContext); null before that.
     */
    public static Application getApplication() {
        Context context = BaseContextProvider.getApplication();
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app instanceof Application ? (Application) app : null;
    }
}
