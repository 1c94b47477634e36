// Stand-in for XUI's CookieBar (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.popupwindow.bar;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.xuexiang.xui.utils.StatusBarUtil;

/**
 * A bar with a message and an optional action, shown at the top of the activity's content for a
 * while. The action dismisses the bar after running its listener.
 */
public class CookieBar {

    private final Activity mActivity;
    private final LinearLayout mView;
    private final long mDuration;
    private final Runnable mDismissRunnable = this::dismiss;

    private CookieBar(Builder builder) {
        mActivity = builder.mActivity;
        mDuration = builder.mDuration;
        float density = mActivity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        mView = new LinearLayout(mActivity);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setPadding(pad, pad + StatusBarUtil.getStatusBarHeight(mActivity), pad, pad);
        mView.setBackgroundColor(builder.mBackgroundColor != 0
                ? ContextCompat.getColor(mActivity, builder.mBackgroundColor) : Color.parseColor("#323232"));
        mView.setClickable(true);
        TextView message = new TextView(mActivity);
        message.setText(builder.mMessage);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mView.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (!TextUtils.isEmpty(builder.mAction)) {
            TextView action = new TextView(mActivity);
            action.setText(builder.mAction);
            action.setTextColor(builder.mActionColor != 0
                    ? ContextCompat.getColor(mActivity, builder.mActionColor) : Color.WHITE);
            action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            action.setPadding(pad, 0, 0, 0);
            final View.OnClickListener listener = builder.mActionListener;
            action.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            });
            mView.addView(action);
        }
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    private CookieBar show() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // The bar is added to the decor view at once and removed at once in dismiss(), with no
        // animation, unlike XUI's CookieBar, which slides the bar in when shown and out when
        // dismissed.
        decor.addView(mView, lp);
        if (mDuration > 0) {
            mView.postDelayed(mDismissRunnable, mDuration);
        }
        return this;
    }

    public void dismiss() {
        mView.removeCallbacks(mDismissRunnable);
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private String mMessage;
        private String mAction;
        private View.OnClickListener mActionListener;
        private long mDuration = 2000;
        @ColorRes
        private int mBackgroundColor;
        @ColorRes
        private int mActionColor;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * Time shown in ms; 0 or less keeps it until the action or dismiss().
         */
        public Builder setDuration(long duration) {
            mDuration = duration;
            return this;
        }

        public Builder setBackgroundColor(@ColorRes int colorRes) {
            mBackgroundColor = colorRes;
            return this;
        }

        public Builder setActionColor(@ColorRes int colorRes) {
            mActionColor = colorRes;
            return this;
        }

        public Builder setAction(String action, View.OnClickListener listener) {
            mAction = action;
            mActionListener = listener;
            return this;
        }

        public CookieBar show() {
            return new CookieBar(this).show();
        }
    }
}
