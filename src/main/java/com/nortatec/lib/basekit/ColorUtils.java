package com.nortatec.lib.basekit;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * 颜色工具类
 */
public class ColorUtils {

    /**
     * true when the colour's perceived brightness (0-255, ITU-R BT.601 weights) is below threshold.
     */
    public static boolean isBlackColor(@ColorInt int color, int threshold) {
        int brightness = (int) (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114);
        return brightness < threshold;
    }

    /**
     * The colour with its alpha replaced by alpha (0-1).
     */
    @ColorInt
    public static int colorWithAlpha(@ColorInt int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (color & 0x00ffffff) | (a << 24);
    }
}
