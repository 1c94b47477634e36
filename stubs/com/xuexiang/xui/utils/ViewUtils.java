// Stand-in for XUI's ViewUtils (not served by any registry): only the members this app calls.
package com.xuexiang.xui.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Clips the view to a rounded rectangle with the given corner radius in dp.
     */
    public static void setViewOutlineProvider(View view, int radiusDp) {
        if (view == null) {
            return;
        }
        final float radius = radiusDp * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
