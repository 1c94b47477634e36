// Stand-in for XUI's DensityUtils (not served by any registry): only the members this app calls.
package com.xuexiang.xui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.xuexiang.xui.XUI;

public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp to px with the application's metrics (needs {@link XUI#init}).
     */
    public static int dp2px(float dpValue) {
        return dp2px(XUI.getContext(), dpValue);
    }

    /**
     * px to dp with the application's metrics (needs {@link XUI#init}).
     */
    public static float px2dp(float pxValue) {
        return pxValue / XUI.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Width of the screen in px.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
