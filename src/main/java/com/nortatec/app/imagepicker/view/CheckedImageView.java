/*
 * Image view with two independent drawn states. When it is not usable, a color is drawn over the
 * image with a Porter-Duff mode, and when it is checked, a frame is stroked just inside its edges.
 * The setters store the state and call invalidate so that onDraw shows the change.
 */
package com.nortatec.app.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 预览底部的缩略图：获得焦点时画边框，不可用时盖上一层颜色
 */
public class CheckedImageView extends AppCompatImageView {

    public boolean isChecked;
    public boolean isUsable = true;
    public int mDisableColor = Color.parseColor("#99FFFFFF");
    /**
     * SRC_ATOP draws the color only where the image already has pixels, so transparent areas stay
     * clear.
     */
    public PorterDuff.Mode mDisableMode = PorterDuff.Mode.SRC_ATOP;
    public int mFrameColor = Color.parseColor("#FF3E7BF7");
    public Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckedImageView(Context context) {
        this(context, null);
    }

    public CheckedImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(mFrameColor);
        // The stroke width is 2 dp, converted with the display density.
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setChecked(boolean checked) {
        // Redraws only when the state actually changes.
        if (isChecked != checked) {
            isChecked = checked;
            invalidate();
        }
    }

    public void setUsable(boolean usable) {
        if (isUsable != usable) {
            isUsable = usable;
            invalidate();
        }
    }

    public void setDisableColor(int disableColor) {
        this.mDisableColor = disableColor;
        invalidate();
    }

    public void setDisableColorPorterDuffMode(PorterDuff.Mode mode) {
        this.mDisableMode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isUsable) {
            // Drawn after super.onDraw, so it covers the image; the frame below is drawn after it
            // and stays on top.
            canvas.drawColor(mDisableColor, mDisableMode);
        }
        if (isChecked) {
            // Insets by half the stroke because a stroke is centered on its path: at density 3,
            // the 6 px stroke is inset 3 px, which keeps all of it inside the view.
            float half = mFramePaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mFramePaint);
        }
    }
}
