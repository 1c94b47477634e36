// Stand-in for XUI's GuideCaseView (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.guidview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dimmed full-window overlay with a clear circle around the focused view. A tap anywhere hides
 * it.
 */
public class GuideCaseView extends FrameLayout {

    interface OnHiddenListener {
        void onHidden();
    }

    private final Activity mActivity;
    private View mFocusView;
    private double mRadiusFactor = 1.0;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnHiddenListener mOnHiddenListener;

    GuideCaseView(Activity activity) {
        super(activity);
        mActivity = activity;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setClickable(true);
    }

    void setOnHiddenListener(OnHiddenListener listener) {
        mOnHiddenListener = listener;
    }

    public void show() {
        if (getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (mOnHiddenListener != null) {
                mOnHiddenListener.onHidden();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.argb(170, 0, 0, 0));
        if (mFocusView == null) {
            return;
        }
        int[] focus = new int[2];
        int[] self = new int[2];
        mFocusView.getLocationInWindow(focus);
        getLocationInWindow(self);
        float cx = focus[0] - self[0] + mFocusView.getWidth() / 2f;
        float cy = focus[1] - self[1] + mFocusView.getHeight() / 2f;
        float radius = (float) (Math.hypot(mFocusView.getWidth(), mFocusView.getHeight()) / 2 * mRadiusFactor);
        canvas.drawCircle(cx, cy, radius, mClearPaint);
    }

    public static class Builder {
        private final Activity mActivity;
        private View mFocusView;
        private double mRadiusFactor = 1.0;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder focusOn(View view) {
            mFocusView = view;
            return this;
        }

        /**
         * Scale of the clear circle against the half diagonal of the focused view.
         */
        public Builder focusCircleRadiusFactor(double factor) {
            mRadiusFactor = factor;
            return this;
        }

        /**
         * Kept for the callers: the overlay and the focused view are both measured in window
         * coordinates, so the circle fits whatever the status bar mode.
         */
        public Builder fitWindowsAuto() {
            return this;
        }

        public GuideCaseView build() {
            GuideCaseView view = new GuideCaseView(mActivity);
            view.mFocusView = mFocusView;
            view.mRadiusFactor = mRadiusFactor;
            return view;
        }
    }
}
