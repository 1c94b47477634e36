/*
 * Draws text on a rounded box of its own background color, with padding on both sides. getSize and
 * draw both use getWidth, so the reserved width matches the painted box.
 */
package com.nortatec.login.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class RoundBackGroundColorSpan extends ReplacementSpan {
    /**
     * span背景颜色
     */
    public int bgColor;
    /**
     * span内文字颜色
     */
    public int textColor;
    /**
     * span圆角
     */
    public int mRadius;
    /**
     * span的高度
     */
    public int mHeight;

    /**
     * span中文字左右边距
     */
    public int mPadding;

    public RoundBackGroundColorSpan(int bgColor, int textColor, int radius, int height, int padding) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.mRadius = radius;
        this.mHeight = height;
        this.mPadding = padding;
    }

    private int getWidth(@NonNull Paint paint, CharSequence text, int start, int end) {
        // Measured text plus padding on each side, truncated to int: 40.6px text with padding 8
        // gives 56.
        return (int) paint.measureText(text, start, end) + mPadding * 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint's color is saved and restored at the end, so later text drawn with this Paint
        // keeps its color.
        int color = paint.getColor();
        paint.setColor(this.bgColor);

        // The box starts at the line top and uses mHeight rather than bottom, so it can be shorter
        // or taller than the line.
        RectF rectF = new RectF(x, top, x + getWidth(paint, text, start, end), top + mHeight);//使用mHeight以便自定义高度
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        paint.setColor(this.textColor);
        canvas.drawText(text, start, end, x + mPadding, y, paint);
        paint.setColor(color);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the span does not alter line height.
        return getWidth(paint, text, start, end);
    }
}
