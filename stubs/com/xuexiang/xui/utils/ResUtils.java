// Stand-in for XUI's ResUtils (not served by any registry): only the members this app calls.
package com.xuexiang.xui.utils;

import androidx.core.content.ContextCompat;

import com.xuexiang.xui.XUI;

public final class ResUtils {

    private ResUtils() {
    }

    /**
     * Colour of a colour resource, read with the application's context (needs {@link XUI#init}).
     */
    public static int getColor(int resId) {
        return ContextCompat.getColor(XUI.getContext(), resId);
    }
}
