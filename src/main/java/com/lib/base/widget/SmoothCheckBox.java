/*
 * A round check box drawn entirely in onDraw from one progress value between 0 and 1. The ring is
 * always drawn; above 0, a red disc grows with the progress and a white tick fades in. A tap calls
 * toggle, which calls checked to animate the progress toward the new state, while setChecked
 * cancels any animation and jumps straight to 0 or 1. The checked flag changes at once on both
 * paths, so isChecked reports the target state even in the middle of an animation.
 */
package com.lib.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.Nullable;

/**
 * 圆形勾选框: a grey ring when unchecked, a filled circle with a white tick when checked.
 * A tap toggles it with an animation; {@link #setChecked(boolean)} changes it at once and
 * {@link #checked(boolean)} animates.
 */
public class SmoothCheckBox extends View implements Checkable {

    private static final int ANIM_DURATION = 200;
    private static final int COLOR_CHECKED = Color.parseColor("#FB4E44");
    private static final int COLOR_UNCHECKED = Color.parseColor("#CCCCCC");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTickPath = new Path();
    private boolean mChecked;
    /** 0 = unchecked look, 1 = checked look */
    private float mProgress;
    private ValueAnimator mAnimator;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // The tap handler is installed here so a new view toggles even when no listener is ever
        // set.
        super.setOnClickListener(v -> toggle());
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Wrapping the caller's listener keeps the toggle and runs it first, so the listener
        // already sees the new state in isChecked.
        super.setOnClickListener(v -> {
            toggle();
            if (l != null) {
                l.onClick(v);
            }
        });
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Cancelling first stops a running animator from overwriting the progress set below on its
        // next frame.
        cancelAnimation();
        mChecked = checked;
        mProgress = checked ? 1f : 0f;
        invalidate();
    }

    /**
     * 带动画地设置选中状态
     */
    public void checked(boolean checked) {
        // Asking for the current state does nothing, so an animation already heading there is not
        // restarted.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        cancelAnimation();
        // Starting from the current progress rather than from 0 or 1 lets a reversal turn back
        // smoothly, e.g. from 0.6 down to 0 over the 200 ms duration.
        mAnimator = ValueAnimator.ofFloat(mProgress, checked ? 1f : 0f);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    public void toggle() {
        checked(!mChecked);
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The stroke scales with the size but is at least 1 px. For radius 40 it is 5, and the
        // ring is drawn at radius 37.5 so the whole stroke stays inside the view.
        float stroke = Math.max(1f, radius / 8f);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(COLOR_UNCHECKED);
        canvas.drawCircle(cx, cy, radius - stroke / 2f, mPaint);

        if (mProgress > 0f) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(COLOR_CHECKED);
            canvas.drawCircle(cx, cy, radius * mProgress, mPaint);

            mTickPath.reset();
            // The tick points are fractions of the radius, so the tick scales with the view and
            // sits inside the disc at full progress.
            mTickPath.moveTo(cx - radius * 0.45f, cy);
            mTickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            mTickPath.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke * 1.5f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setColor(Color.WHITE);
            // The tick fades in with the progress, e.g. alpha 127 at 0.5; afterwards the shared
            // paint's alpha is set back to 255.
            mPaint.setAlpha((int) (255 * mProgress));
            canvas.drawPath(mTickPath, mPaint);
            mPaint.setAlpha(255);
        }
    }
}
