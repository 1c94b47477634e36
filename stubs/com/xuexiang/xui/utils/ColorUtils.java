// Stand-in for XUI's ColorUtils (not served by any registry): only the members this app calls.
package com.xuexiang.xui.utils;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * True when the colour is dark enough that light text reads better on it (perceived
     * luminance below one half).
     */
    public static boolean isColorDark(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }
}
