/*
 * Recolours a Toolbar's navigation icon with an SRC_ATOP colour filter, which keeps the icon's
 * shape and replaces its colour.
 */
package com.nortatec.lib.basekit.manage;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

public class TitleBarManager {

    public static void tintNavigationIconColor(Toolbar toolbar, boolean isDarkMode) {
        // Tints only in light mode, and always to black; in dark mode, or without a toolbar or
        // icon, nothing changes.
        if (toolbar != null && toolbar.getNavigationIcon() != null && !isDarkMode) {

            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public static void tintNavigationIconColor(Toolbar toolbar, int color) {
        if (toolbar != null && toolbar.getNavigationIcon() != null) {

            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                // The given colour is applied whatever the mode.
                navigationIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
