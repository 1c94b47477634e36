/*
 * Wraps a drawable with DrawableCompat and applies the given colour as its tint, returning the
 * wrapped drawable for use.
 */
package com.lib.base.manager;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 动态着色管理类
 */
public class SkinTintManager {

    public static Drawable tintDrawable(@NonNull Drawable drawable, int color) {
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }
}
