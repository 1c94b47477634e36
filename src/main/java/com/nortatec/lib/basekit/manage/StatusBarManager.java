/*
 * Colours the window's status bar according to the running Android version. On API 23 and up the
 * given colour is applied and the icon style is set from the light flag; on 21 and 22 the colour
 * argument is ignored and a faint variant of the theme's colorPrimaryDark is used; below 21 the
 * bar is only made translucent.
 */
package com.nortatec.lib.basekit.manage;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.nortatec.lib.basekit.ColorUtils;
import com.nortatec.lib.basekit.R;

public class StatusBarManager {

    public static int getLollipopStatusBarColor(@NonNull Resources.Theme theme) {
        TypedValue value = new TypedValue();
        // Resolves the attribute with reference resolution on; the resulting data is passed with
        // alpha 0.1f to ColorUtils.colorWithAlpha.
        theme.resolveAttribute(R.attr.colorPrimaryDark, value, true);
        return ColorUtils.colorWithAlpha(value.data, 0.1f);
    }

    public static void tintStatusBar(Context context, Window window, @ColorInt int color, boolean light) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // The light-status-bar flag, which requests dark icons, is added when light is false;
            // with light true only LAYOUT_STABLE is set.
            if (!light) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
            // setStatusBarColor only takes effect while the window draws system bar backgrounds,
            // so this flag is added before the colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status must be cleared here, otherwise the status bar colour set next is
            // not shown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getLollipopStatusBarColor(context.getTheme()));
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void tintStatusBarColor(Window window, Toolbar toolbar, @ColorInt int color, boolean light) {
        // Returns without change if either argument is null; otherwise it behaves like
        // tintStatusBar, taking the context from the toolbar and first making the toolbar fit
        // system windows.
        if ((window == null) || (toolbar == null)) {
            return;
        }
        Context context = toolbar.getContext();
        toolbar.setFitsSystemWindows(true);
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (!light) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(ui);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getLollipopStatusBarColor(context.getTheme()));
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
