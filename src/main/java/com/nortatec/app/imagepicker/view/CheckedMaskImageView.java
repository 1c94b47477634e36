/*
 * Image view that draws MASK_COLOR over its whole area while checked, and redraws only when the
 * checked state changes.
 */
package com.nortatec.app.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 选中时盖上一层半透明遮罩的图片
 */
public class CheckedMaskImageView extends AppCompatImageView {

    public static final int MASK_COLOR = Color.parseColor("#80000000");

    public boolean isChecked;

    public CheckedMaskImageView(Context context) {
        this(context, null);
    }

    public CheckedMaskImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedMaskImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked) {
        if (isChecked != checked) {
            isChecked = checked;
            invalidate();
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw with the default blend, so the translucent color lies over the
        // image and also over any transparent areas.
        if (isChecked) {
            canvas.drawColor(MASK_COLOR);
        }
    }
}
