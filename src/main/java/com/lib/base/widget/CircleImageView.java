/*
 * An ImageView that draws its image through a circular clip centred in the padded content area.
 * The same Path object is reused on every draw.
 */
package com.lib.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形 ImageView: the drawable is clipped to the largest circle inside the padding.
 */
public class CircleImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no content area left after padding there is no circle to clip to, so the image is
        // drawn normally.
        if (w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        mClipPath.reset();
        // The circle fits the shorter side: 100x60 content with no padding gives a circle centred
        // at (50, 30) with radius 30.
        mClipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Saving and restoring around the clip keeps it from affecting anything drawn on this
        // canvas after the image.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
