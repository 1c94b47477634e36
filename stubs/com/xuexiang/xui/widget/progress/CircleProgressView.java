// Stand-in for XUI's CircleProgressView (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xuexiang.xui.XUIAttrs;

/**
 * A ring filled clockwise from the top up to progress / end progress, with the percentage in the
 * middle when enabled. XML attributes (xui_attrs.xml): cpv_progress_color, cpv_track_color,
 * cpv_progress_width, cpv_progress_text_visibility, cpv_progress_text_color.
 */
public class CircleProgressView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private int mEndProgress = 100;
    private boolean mTextVisible;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        XUIAttrs a = XUIAttrs.obtain(context, attrs, "cpv_progress_color", "cpv_track_color",
                "cpv_progress_width", "cpv_progress_text_visibility", "cpv_progress_text_color");
        int width = a.getDimensionPixelSize("cpv_progress_width", (int) (3 * density));
        mProgressPaint.setColor(a.getColor("cpv_progress_color", Color.parseColor("#299EE3")));
        mTrackPaint.setColor(a.getColor("cpv_track_color", Color.parseColor("#33FFFFFF")));
        mTextVisible = a.getBoolean("cpv_progress_text_visibility", true);
        mTextPaint.setColor(a.getColor("cpv_progress_text_color", Color.WHITE));
        a.recycle();
        for (Paint p : new Paint[]{mTrackPaint, mProgressPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(width);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mEndProgress));
        invalidate();
    }

    /**
     * The value at which the ring is full.
     */
    public void setEndProgress(int endProgress) {
        mEndProgress = Math.max(1, endProgress);
        mProgress = Math.min(mProgress, mEndProgress);
        invalidate();
    }

    public void setProgressTextVisibility(boolean visible) {
        mTextVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mProgressPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        canvas.drawArc(mOval, -90, 360f * mProgress / mEndProgress, false, mProgressPaint);
        if (mTextVisible) {
            String text = (mProgress * 100 / mEndProgress) + "%";
            float y = mOval.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(text, mOval.centerX(), y, mTextPaint);
        }
    }
}
