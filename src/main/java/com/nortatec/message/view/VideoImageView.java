/*
 * Draws an optional overlay drawable centered on top of the image the AppCompatImageView already
 * shows. The overlay comes from the message_center_image styleable attribute or from the
 * setCenterImage overloads. onDraw paints it after the normal image, at its intrinsic size. Each
 * setter and clear call invalidates the view so the next draw reflects the change.
 */
package com.nortatec.message.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.nortatec.message.R;

/**
 * @类描述：视频消息Item的内容添加图片
 */
public class VideoImageView extends AppCompatImageView {
    public Drawable mPlayDrawable;
    public Paint mPaint;

    public VideoImageView(Context context) {
        this(context, null);
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A resource id of 0 means the attribute was not given, so no overlay is loaded.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MessageVideoImageView);
        int centerImage = array.getResourceId(R.styleable.MessageVideoImageView_message_center_image, 0);
        array.recycle();

        if (centerImage != 0) {
            mPlayDrawable = ContextCompat.getDrawable(context, centerImage);
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 清除图片
     */
    public void clearImage() {
        setImageDrawable(null);
        invalidate();
    }

    /**
     * 清除中间图片
     */
    public void clearCenterImage() {
        mPlayDrawable = null;
        invalidate();
    }

    /**
     * 设置中间图片资源
     */
    public void setCenterImage(@DrawableRes int resId) {
        mPlayDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setCenterImage(Drawable drawable) {
        this.mPlayDrawable = drawable;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPlayDrawable != null) {
            // Integer halves center the icon: a 200x120 view with a 48x48 icon gives x = 100 - 24
            // = 76 and y = 60 - 24 = 36. An icon larger than the view gets a negative offset and
            // overflows evenly on both sides.
            int x = (getMeasuredWidth() / 2) - (mPlayDrawable.getIntrinsicWidth() / 2);
            int y = (getMeasuredHeight() / 2) - (mPlayDrawable.getIntrinsicHeight() / 2);
            // Bitmap drawables are drawn straight from their bitmap with the anti-aliased paint.
            // Other drawables need their bounds set first, because draw paints into the bounds
            // they currently hold.
            if (mPlayDrawable instanceof BitmapDrawable) {
                canvas.drawBitmap(((BitmapDrawable) mPlayDrawable).getBitmap(), x, y, mPaint);
            } else {
                mPlayDrawable.setBounds(x, y, x + mPlayDrawable.getIntrinsicWidth(),
                        y + mPlayDrawable.getIntrinsicHeight());
                mPlayDrawable.draw(canvas);
            }
        }
    }
}
