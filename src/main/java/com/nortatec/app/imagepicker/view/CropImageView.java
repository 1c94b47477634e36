/*
 * Lets the user position an image under a fixed crop frame and then cuts out the framed part.
 * initFocusAndImage centers the frame in the view, sizes it and resets mMatrix so the image just
 * covers the frame. It runs on every setter, drawable change and size change, so any pan or zoom
 * is lost at those points. Drags and pinches post changes to mMatrix, and fitToFocus scales and
 * shifts it back after each one so the image still covers the frame. onDraw shades everything
 * outside mFocusPath, and getCropBitmap maps mFocusRect through the inverse of mMatrix to find the
 * source pixels.
 */
package com.nortatec.app.imagepicker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 裁剪图片：中间是固定的裁剪框（矩形或圆形），图片可拖动和双指缩放，
 * 图片始终铺满裁剪框。
 */
public class CropImageView extends AppCompatImageView {

    /**
     * 裁剪框的样式
     */
    public enum Style {
        RECTANGLE, CIRCLE
    }

    /**
     * Sets the shape of the frame path, and getCropBitmap reads it to decide whether the output is
     * circular.
     */
    public Style mStyle = Style.RECTANGLE;
    /**
     * Frame size in px; zero or less means the automatic size.
     */
    public int mFocusWidth;
    public int mFocusHeight;
    /**
     * Frame bounds in view coordinates; it stays empty until the view has a size.
     */
    public RectF mFocusRect = new RectF();
    /**
     * Image-to-view transform; every change to it is passed to setImageMatrix.
     */
    public Matrix mMatrix = new Matrix();
    public Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outline of the frame: a rectangle, or for CIRCLE a circle inscribed in mFocusRect.
     */
    public Path mFocusPath = new Path();
    public ScaleGestureDetector mScaleDetector;
    /**
     * Last pointer position, used to turn move events into drag distances.
     */
    public float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The image matrix takes effect only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(Color.parseColor("#AF000000"));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focal point; fitToFocus then restores full frame
                // coverage, so zooming out stops once the image would no longer cover the frame.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fitToFocus();
                return true;
            }
        });
    }

    public void setFocusStyle(Style style) {
        // Null falls back to RECTANGLE.
        this.mStyle = style == null ? Style.RECTANGLE : style;
        initFocusAndImage();
    }

    /**
     * 裁剪框大小（px），0 时取控件短边的 3/4 的正方形
     */
    public void setFocusWidth(int width) {
        this.mFocusWidth = width;
        initFocusAndImage();
    }

    public void setFocusHeight(int height) {
        this.mFocusHeight = height;
        initFocusAndImage();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // If the layout sets an image, this can run from the super constructor before this class's
        // fields are initialized; initFocusAndImage returns at its zero-size check before touching
        // them.
        initFocusAndImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initFocusAndImage();
    }

    /**
     * 计算裁剪框位置，并把图片缩放到刚好铺满裁剪框、居中
     */
    private void initFocusAndImage() {
        int viewW = getWidth();
        int viewH = getHeight();
        // Nothing can be placed before layout; onSizeChanged calls this again once the size is
        // known.
        if (viewW == 0 || viewH == 0) {
            return;
        }
        // The automatic frame is a square of 3/4 of the shorter side: a 1080 × 1920 view gives
        // 810.
        int side = Math.min(viewW, viewH) * 3 / 4;
        float fw = mFocusWidth > 0 ? mFocusWidth : side;
        float fh = mFocusHeight > 0 ? mFocusHeight : side;
        // 裁剪框超出控件时按比例缩小
        float shrink = Math.min(1f, Math.min(viewW / fw, viewH / fh));
        fw *= shrink;
        fh *= shrink;
        mFocusRect.set((viewW - fw) / 2, (viewH - fh) / 2, (viewW + fw) / 2, (viewH + fh) / 2);
        mFocusPath.reset();
        if (mStyle == Style.CIRCLE) {
            // The radius uses the shorter side, so a non-square frame gets an inscribed circle,
            // while mFocusRect, and with it the crop area, stays the full rectangle.
            mFocusPath.addCircle(mFocusRect.centerX(), mFocusRect.centerY(), Math.min(fw, fh) / 2, Path.Direction.CW);
        } else {
            mFocusPath.addRect(mFocusRect, Path.Direction.CW);
        }

        Drawable drawable = getDrawable();
        // Drawables without an intrinsic size report -1, so they are left unscaled.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            // The larger ratio makes the image cover the frame on both axes: a 4000 × 3000 image
            // in an 810 × 810 frame gives max(0.2025, 0.27) = 0.27, so it shows at 1080 × 810.
            float scale = Math.max(fw / dw, fh / dh);
            mMatrix.reset();
            mMatrix.postScale(scale, scale);
            // The translation after scaling puts the scaled image's center on the frame's center.
            mMatrix.postTranslate(mFocusRect.centerX() - dw * scale / 2, mFocusRect.centerY() - dh * scale / 2);
            setImageMatrix(mMatrix);
        }
        // Redraws even without an image, so the mask matches the new frame.
        invalidate();
    }

    /**
     * 保证图片不小于裁剪框、且不离开裁剪框
     */
    private void fitToFocus() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Image bounds in view coordinates under the current transform.
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(image);
        if (image.width() < mFocusRect.width() || image.height() < mFocusRect.height()) {
            // Scales up about the frame center just enough to cover the short axis, then remaps
            // the bounds for the edge checks.
            float scale = Math.max(mFocusRect.width() / image.width(), mFocusRect.height() / image.height());
            mMatrix.postScale(scale, scale, mFocusRect.centerX(), mFocusRect.centerY());
            image.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mMatrix.mapRect(image);
        }
        float dx = 0, dy = 0;
        // Pulls back any image edge that has moved inside the frame: with the frame's left at 135
        // and the image's left at 150, dx is -15. Because the image is now at least as large as
        // the frame, at most one check per axis can apply.
        if (image.left > mFocusRect.left) dx = mFocusRect.left - image.left;
        if (image.right < mFocusRect.right) dx = mFocusRect.right - image.right;
        if (image.top > mFocusRect.top) dy = mFocusRect.top - image.top;
        if (image.bottom < mFocusRect.bottom) dy = mFocusRect.bottom - image.bottom;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector first, so it can follow both pointers.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with a single pointer and no pinch in progress, but the last position
                // is updated in every case so the next drag step does not jump.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    fitToFocus();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一指后从剩下的手指继续拖动
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
            default:
                break;
        }
        // Consumes every event, so the whole gesture keeps arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout there is no frame to draw.
        if (mFocusRect.isEmpty()) {
            return;
        }
        canvas.save();
        // clipOutPath exists from API 26; older releases clip the same outside-the-path area with
        // Region.Op.DIFFERENCE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(mFocusPath);
        } else {
            canvas.clipPath(mFocusPath, Region.Op.DIFFERENCE);
        }
        // The mask covers only the area outside the frame; restore ends the clip, so the border is
        // drawn unclipped.
        canvas.drawRect(0, 0, getWidth(), getHeight(), mMaskPaint);
        canvas.restore();
        canvas.drawPath(mFocusPath, mBorderPaint);
    }

    /**
     * 取得裁剪框内的图片
     *
     * @param outX            输出宽度，0 为裁剪框宽度
     * @param outY            输出高度，0 为裁剪框高度
     * @param isSaveRectangle 圆形裁剪时是否仍保存为矩形
     */
    @Nullable
    public Bitmap getCropBitmap(int outX, int outY, boolean isSaveRectangle) {
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable gives access to its pixels; any other drawable, or a frame not yet
        // laid out, yields null.
        if (!(drawable instanceof BitmapDrawable) || mFocusRect.isEmpty()) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        Matrix inverse = new Matrix();
        // A matrix with zero scale has no inverse.
        if (!mMatrix.invert(inverse)) {
            return null;
        }
        RectF src = new RectF(mFocusRect);
        // Maps the frame back into drawable coordinates, which are then used as bitmap pixel
        // positions.
        inverse.mapRect(src);
        // Rounds and clamps to the bitmap: a left edge of -0.4 becomes 0, and a width reaching
        // past the right edge is cut at that edge.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int width = Math.min(source.getWidth() - left, Math.round(src.width()));
        int height = Math.min(source.getHeight() - top, Math.round(src.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Without an output size, the result matches the frame's on-screen size.
        int targetW = outX > 0 ? outX : Math.round(mFocusRect.width());
        int targetH = outY > 0 ? outY : Math.round(mFocusRect.height());
        Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, targetW, targetH, true);
        // Rectangular frames, and circular ones saved as rectangles, return the scaled bitmap
        // unchanged.
        if (mStyle != Style.CIRCLE || isSaveRectangle) {
            return scaled;
        }
        // 圆形裁剪：圆外透明
        Bitmap circle = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(targetW / 2f, targetH / 2f, Math.min(targetW, targetH) / 2f, paint);
        // The circle is drawn first, and SRC_IN then keeps the bitmap only where the circle was
        // painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaled, 0, 0, paint);
        return circle;
    }
}
