// Stand-in for XUI's XDialog (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

/**
 * A dialog showing either a given view / layout (bound by the build listener) or a plain
 * title / content / two buttons view. Its window has no background of its own, so the dialog
 * view's background shows.
 */
public class XDialog implements IDialog {

    private final Dialog mDialog;

    private XDialog(Builder builder) {
        Context context = builder.mContext;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = builder.mDialogView;
        if (view == null && builder.mLayoutRes != 0) {
            view = LayoutInflater.from(context).inflate(builder.mLayoutRes, null, false);
        }
        if (view == null) {
            view = buildDefaultView(context, builder);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mDialog.setContentView(view);
        mDialog.setCancelable(builder.mCancelable);
        mDialog.setCanceledOnTouchOutside(builder.mCancelableOutSide);
        final OnDismissListener dismissListener = builder.mOnDismissListener;
        if (dismissListener != null) {
            mDialog.setOnDismissListener(d -> dismissListener.onDismiss(this));
        }
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            lp.width = builder.mScreenWidthP > 0 ? (int) (screenWidth * builder.mScreenWidthP)
                    : WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = builder.mGravity;
            lp.dimAmount = builder.mWindowBackgroundP;
            window.setAttributes(lp);
            if (builder.mWindowBackgroundP > 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        if (builder.mBuildListener != null) {
            builder.mBuildListener.onBuildChildView(this, view, builder.mLayoutRes);
        }
    }

    private View buildDefaultView(Context context, Builder builder) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        if (!TextUtils.isEmpty(builder.mTitle)) {
            TextView title = new TextView(context);
            title.setText(builder.mTitle);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(builder.mContent)) {
            TextView content = new TextView(context);
            content.setText(builder.mContent);
            content.setTextColor(Color.DKGRAY);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            content.setGravity(Gravity.CENTER);
            content.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(content);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, builder.mNegativeText, builder.mNegativeListener, Color.GRAY, pad);
        addButton(buttons, builder.mPositiveText, builder.mPositiveListener, Color.parseColor("#299EE3"), pad);
        if (buttons.getChildCount() > 0) {
            root.addView(buttons);
        }
        return root;
    }

    private void addButton(LinearLayout row, String text, OnClickListener listener, int color, int pad) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView button = new TextView(row.getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, pad / 2, 0, pad / 2);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            } else {
                dismiss();
            }
        });
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public XDialog show() {
        mDialog.show();
        return this;
    }

    @Override
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public static class Builder {

        private final Context mContext;
        @LayoutRes
        private int mLayoutRes;
        private View mDialogView;
        private IDialog.OnBuildListener mBuildListener;
        private IDialog.OnDismissListener mOnDismissListener;
        private float mScreenWidthP;
        private float mWindowBackgroundP = 0.5f;
        private int mGravity = Gravity.CENTER;
        private boolean mCancelable = true;
        private boolean mCancelableOutSide = true;
        private String mTitle;
        private String mContent;
        private String mPositiveText;
        private String mNegativeText;
        private IDialog.OnClickListener mPositiveListener;
        private IDialog.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setDialogView(@LayoutRes int layoutRes) {
            mLayoutRes = layoutRes;
            return this;
        }

        public Builder setDialogView(View view) {
            mDialogView = view;
            return this;
        }

        public Builder setBuildChildListener(IDialog.OnBuildListener listener) {
            mBuildListener = listener;
            return this;
        }

        /**
         * Dialog width as a share of the screen width (0 keeps the view's own width).
         */
        public Builder setScreenWidthP(float proportion) {
            mScreenWidthP = proportion;
            return this;
        }

        /**
         * Dimming of the screen behind the dialog, 0 (none) to 1 (black). Default 0.5.
         */
        public Builder setWindowBackgroundP(float proportion) {
            mWindowBackgroundP = proportion;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCancelableOutSide(boolean cancelableOutSide) {
            mCancelableOutSide = cancelableOutSide;
            return this;
        }

        public Builder setOnDismissListener(IDialog.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setPositiveButton(String text, IDialog.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, IDialog.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public XDialog show() {
            return new XDialog(this).show();
        }
    }
}
