// Stand-in for XUI's ViewTooltip (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A bubble holding a custom view, placed next to an anchor view in the activity's window.
 */
public class ViewTooltip {

    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    public interface ListenerDisplay {
        void onDisplay(View view);
    }

    public interface ListenerHide {
        void onHide(View view);
    }

    public interface TooltipAnimation {
        void animateEnter(View view, Runnable end);

        void animateExit(View view, Runnable end);
    }

    public static class FadeTooltipAnimation implements TooltipAnimation {
        private final long mDuration;

        public FadeTooltipAnimation(long duration) {
            mDuration = duration;
        }

        @Override
        public void animateEnter(View view, Runnable end) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(mDuration).withEndAction(end);
        }

        @Override
        public void animateExit(View view, Runnable end) {
            view.animate().alpha(0f).setDuration(mDuration).withEndAction(end);
        }
    }

    private final View mAnchor;
    private final FrameLayout mBubble;
    private View mCustomView;
    private Position mPosition = Position.BOTTOM;
    private int mColor = Color.BLACK;
    private int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;
    private boolean mClickToHide = true;
    private boolean mAutoHide = true;
    private long mDuration = 4000;
    private TooltipAnimation mAnimation;
    private ListenerDisplay mDisplayListener;
    private ListenerHide mHideListener;
    private final Runnable mCloseRunnable = this::close;

    private ViewTooltip(View anchor) {
        mAnchor = anchor;
        mBubble = new FrameLayout(anchor.getContext());
    }

    public static ViewTooltip on(View anchor) {
        return new ViewTooltip(anchor);
    }

    public ViewTooltip customView(View view) {
        mCustomView = view;
        return this;
    }

    public ViewTooltip position(Position position) {
        mPosition = position;
        return this;
    }

    public ViewTooltip color(int color) {
        mColor = color;
        return this;
    }

    /**
     * Extra space in px between the bubble and its place next to the anchor.
     */
    public ViewTooltip magrings(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        mClickToHide = clickToHide;
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        mAutoHide = autoHide;
        mDuration = duration;
        return this;
    }

    public ViewTooltip animation(TooltipAnimation animation) {
        mAnimation = animation;
        return this;
    }

    public ViewTooltip onDisplay(ListenerDisplay listener) {
        mDisplayListener = listener;
        return this;
    }

    public ViewTooltip onHide(ListenerHide listener) {
        mHideListener = listener;
        return this;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public boolean isShowing() {
        return mBubble.getParent() != null;
    }

    public ViewTooltip show() {
        Activity activity = findActivity(mAnchor.getContext());
        if (activity == null || isShowing()) {
            return this;
        }
        float density = mAnchor.getResources().getDisplayMetrics().density;
        // This stub draws the bubble as a plain rounded rectangle with no arrow, unlike XUI's
        // ViewTooltip, whose bubble has an arrow pointing at the anchor view.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mColor);
        bg.setCornerRadius(6 * density);
        mBubble.setBackground(bg);
        int pad = (int) (8 * density);
        mBubble.setPadding(pad, pad, pad, pad);
        if (mCustomView != null && mCustomView.getParent() == null) {
            mBubble.addView(mCustomView);
        }
        if (mClickToHide) {
            mBubble.setOnClickListener(v -> close());
        }
        mBubble.setVisibility(View.INVISIBLE);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(mBubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mBubble.post(this::place);
        return this;
    }

    private void place() {
        if (!isShowing()) {
            return;
        }
        int[] anchor = new int[2];
        mAnchor.getLocationInWindow(anchor);
        int w = mBubble.getWidth();
        int h = mBubble.getHeight();
        int x;
        int y;
        switch (mPosition) {
            case TOP:
                x = anchor[0] + (mAnchor.getWidth() - w) / 2;
                y = anchor[1] - h;
                break;
            case LEFT:
                x = anchor[0] - w;
                y = anchor[1] + (mAnchor.getHeight() - h) / 2;
                break;
            case RIGHT:
                x = anchor[0] + mAnchor.getWidth();
                y = anchor[1] + (mAnchor.getHeight() - h) / 2;
                break;
            case BOTTOM:
            default:
                x = anchor[0] + (mAnchor.getWidth() - w) / 2;
                y = anchor[1] + mAnchor.getHeight();
                break;
        }
        x += mMarginLeft - mMarginRight;
        y += mMarginTop - mMarginBottom;
        View parent = (View) mBubble.getParent();
        x = Math.max(0, Math.min(x, parent.getWidth() - w));
        mBubble.setTranslationX(x);
        mBubble.setTranslationY(Math.max(0, y));
        mBubble.setVisibility(View.VISIBLE);
        Runnable shown = () -> {
            if (mDisplayListener != null) {
                mDisplayListener.onDisplay(mBubble);
            }
            if (mAutoHide) {
                mBubble.postDelayed(mCloseRunnable, mDuration);
            }
        };
        if (mAnimation != null) {
            mAnimation.animateEnter(mBubble, shown);
        } else {
            shown.run();
        }
    }

    public void close() {
        if (!isShowing()) {
            return;
        }
        mBubble.removeCallbacks(mCloseRunnable);
        Runnable remove = () -> {
            if (mBubble.getParent() instanceof ViewGroup) {
                ((ViewGroup) mBubble.getParent()).removeView(mBubble);
                if (mHideListener != null) {
                    mHideListener.onHide(mBubble);
                }
            }
        };
        if (mAnimation != null && mBubble.getVisibility() == View.VISIBLE) {
            mAnimation.animateExit(mBubble, remove);
        } else {
            remove.run();
        }
    }
}
