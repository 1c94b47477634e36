/*
 * Shows toasts built from the application context held by BaseContextProvider and keeps the latest
 * one in the shared static mToast. Each show path cancels the previous toast, creates a new one,
 * styles it through modifyToastStyle and then shows it. modifyToastStyle relies on that order to
 * find mToast already set.
 */
package com.nortatec.lib.basekit;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.nortatec.lib.basekit.provider.BaseContextProvider;

public class ToastUtils {

    public static Toast mToast;

    public static void shortToast(CharSequence msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void shortToast(@StringRes int resId) {
        toast(BaseContextProvider.getApplication().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void modifyToastStyle() {
        // Call this only after mToast has been created, because it reads mToast's view directly.
        // Since Android 11 a text toast is drawn by the system and has no view to style.
        if (mToast.getView() == null) {
            return;
        }
        // android.R.id.message is the TextView of the default toast layout; its parent receives
        // the background, so the whole toast body is restyled.
        TextView tv = (TextView) mToast.getView().findViewById(android.R.id.message);

        if (null != tv && tv.getParent() instanceof ViewGroup) {
            ((ViewGroup) tv.getParent()).setBackgroundResource(R.drawable.default_toast_background);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
            // Margins are cleared so the text sits directly on the new background.
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            lp.leftMargin = 0;
            lp.rightMargin = 0;

            //设置字体颜色
            if (Build.VERSION.SDK_INT >= 23) {
                tv.setTextAppearance(R.style.TextStyle_Toast);
            } else {
                tv.setTextColor(0xffffffff);
            }
        }

    }


    /**
     * 居中显示 durationMs 毫秒 (a toast cannot stay longer than LENGTH_LONG)
     */
    public static void toastCenter(String msg, int durationMs) {
        // With 1500 ms the short length is used and the toast is cancelled at 1500 ms; with 3000
        // ms the long length is chosen and the cancel comes at 3000 ms.
        toast(msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        final Toast shown = mToast;
        // The cancel is bound to this toast, so a newer toast that replaces mToast before the
        // delay ends is not cut short. Posting on the main looper makes the cancel run on the UI
        // thread.
        new Handler(Looper.getMainLooper()).postDelayed(shown::cancel, durationMs);
    }

    public static void longToast(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public static void longToast(@StringRes int resId) {
        toast(BaseContextProvider.getApplication().getString(resId), Toast.LENGTH_LONG);
    }

    public static void toast(CharSequence msg, int type) {
        if (null != mToast) {
            mToast.cancel();
        }
        mToast = Toast.makeText(BaseContextProvider.getApplication().getApplicationContext(), msg, type);
        mToast.setText(msg);
        mToast.setDuration(type);
        mToast.setGravity(Gravity.CENTER, 0, 0);

        //调整toast样式
        modifyToastStyle();

        mToast.show();
    }

    public static void toast(CharSequence msg, int type, int gravity, int xOffset, int yOffset) {

        if (null != mToast) {
            mToast.cancel();
        }
        mToast = Toast.makeText(BaseContextProvider.getApplication().getApplicationContext(), msg, type);
        mToast.setText(msg);
        mToast.setDuration(type);
        mToast.setGravity(gravity, xOffset, yOffset);

        modifyToastStyle();

        mToast.show();
    }

}
