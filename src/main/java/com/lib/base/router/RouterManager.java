/*
 * Loads route mappings from the file named "JDBRouter.json" into the RouterMapping singleton.
 */
package com.lib.base.router;

import android.content.Context;

public class RouterManager {
    public static void init(Context context) {
        RouterMapping.getInstance().loadRouterConfig(context, "JDBRouter.json");
    }
}
