/*
 * Draws two white handles, a dark mask outside them and a progress line between them, and maps
 * handle positions to microseconds. The full width between the handles' outer limits stands for
 * mSelectMaxTime. Touches are sorted on ACTION_DOWN into start handle, end handle, progress line
 * or none, and later MOVE/UP events follow that choice. While started, the progress line follows a
 * 50 ms polling loop that asks OnProgressBarListener for the playback offset. The selection and
 * progress are reset whenever the view's size changes.
 */
package com.nortatec.app.imagepicker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * 视频裁剪的时间选择：左右两个拖动块选择起止时间，中间一条进度线随播放前进。
 * 选择区域的宽度（控件宽度减去两个拖动块）对应最大可选时长，时间单位为微秒。
 * 拖动块之外的触摸不处理，交给下层的帧列表滑动。
 */
public class VideoTimeSelectView extends RelativeLayout {

    /**
     * Which element the current gesture drags; set on ACTION_DOWN and kept until UP or CANCEL.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_START = 1;
    private static final int TOUCH_END = 2;
    private static final int TOUCH_PROGRESS = 3;
    /**
     * 播放进度的刷新间隔（毫秒）
     */
    private static final long PROGRESS_INTERVAL = 50;

    /**
     * Sizes in pixels, converted from dp once in the constructor.
     */
    public int mSeekBarWidth;
    public int mBorderWidth;
    public int mTouchSlop;
    /**
     * mSelectMaxTime is the span the whole selectable width stands for; mSelectMinTime sets how
     * close the handles may come.
     */
    public long mSelectMaxTime;
    public long mSelectMinTime;
    /**
     * 左拖动块的右边缘、右拖动块的左边缘（px）
     */
    public float mStartX, mEndX;
    /**
     * Progress line position as a fraction of the selected span, 0 to 1.
     */
    public float mProgressPercent;
    public boolean isProgressRunning;
    public int mTouchTarget = TOUCH_NONE;
    /**
     * Finger distance from the dragged handle's edge at ACTION_DOWN, subtracted on MOVE so the
     * handle does not jump under the finger.
     */
    public float mTouchOffset;

    public Paint mSeekBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint mMaskPaint = new Paint();
    public Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OnSeekBarListener mOnSeekBarListener;
    public OnProgressBarListener mOnProgressBarListener;

    /**
     * Reschedules itself every PROGRESS_INTERVAL until isProgressRunning is false, so clearing the
     * flag ends the loop even if a run is already queued.
     */
    public final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isProgressRunning) {
                return;
            }
            if (mOnProgressBarListener != null) {
                long totalTime = getTotalTime();
                long offset = mOnProgressBarListener.getVideoOffsetPosition();
                // Guards division by a zero span; the unclamped value goes to the listener, while
                // the clamped one is drawn.
                float percent = totalTime > 0 ? offset / (float) totalTime : 0f;
                mProgressPercent = Math.max(0f, Math.min(1f, percent));
                invalidate();
                // 未截断的比例交给监听者，由它判断是否已播出选择区间
                mOnProgressBarListener.onProgressBarChanged(VideoTimeSelectView.this, totalTime, percent, false);
            }
            postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VideoTimeSelectView(Context context) {
        this(context, null);
    }

    public VideoTimeSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTimeSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A RelativeLayout skips onDraw by default, so without this the mask and handles would
        // never be drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: density 3 gives 42 px handles,
        // and density 2.625 gives 36.75 + 0.5, truncated to 37.
        mSeekBarWidth = (int) (14 * density + 0.5f);
        mBorderWidth = (int) (2 * density + 0.5f);
        mTouchSlop = (int) (12 * density + 0.5f);
        mSeekBarPaint.setColor(Color.WHITE);
        mMaskPaint.setColor(Color.parseColor("#99000000"));
        mProgressPaint.setColor(Color.WHITE);
        mProgressPaint.setStrokeWidth(mBorderWidth);
    }

    /**
     * 单个拖动块的宽度（px）
     */
    public int getSeekBarWidth() {
        return mSeekBarWidth;
    }

    /**
     * 选择区域的最大宽度（px），对应最大可选时长
     */
    public int getSelectedMaxWidth() {
        // For example, a width of 1080 with 42 px handles leaves 996 px; a view narrower than both
        // handles gives 0.
        return Math.max(0, getWidth() - mSeekBarWidth * 2);
    }

    /**
     * 当前选中的时长（微秒）
     */
    public long getTotalTime() {
        // Before layout the width is 0, so the full maximum is reported instead of a difference of
        // positions.
        int maxWidth = getSelectedMaxWidth();
        if (maxWidth == 0) {
            return mSelectMaxTime;
        }
        // With mSelectMaxTime 15,000,000 and 996 px, handles at 42 and 540 give (540 − 42) ×
        // 15,000,000 / 996 − 0 = 7,500,000.
        return timeOf(mEndX) - timeOf(mStartX);
    }

    /**
     * 进度线在选中区间中的位置，0~1
     */
    public float getProgressPercent() {
        return mProgressPercent;
    }

    public void setSelectMaxTime(long maxTime) {
        this.mSelectMaxTime = maxTime;
        // Moves both handles back to the full range before reporting, so the reported span equals
        // the new maximum once laid out.
        resetSeekBars();
        if (mOnSeekBarListener != null) {
            mOnSeekBarListener.onSeekTime(getTotalTime());
        }
    }

    public void setSelectMinTime(long minTime) {
        this.mSelectMinTime = minTime;
    }

    public void setOnSeekBarListener(OnSeekBarListener listener) {
        this.mOnSeekBarListener = listener;
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.mOnProgressBarListener = listener;
    }

    /**
     * 开始按播放位置刷新进度线
     */
    public void onProgressStart() {
        isProgressRunning = true;
        // Removing first keeps repeated starts from queueing two loops that would each poll every
        // 50 ms.
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
    }

    public void onProgressPause() {
        isProgressRunning = false;
        removeCallbacks(mProgressRunnable);
    }

    /**
     * 进度线回到选中区间的起点
     */
    public void onProgressRest() {
        // Only moves the line; a running loop keeps polling and will move it again.
        mProgressPercent = 0f;
        invalidate();
    }

    private long timeOf(float x) {
        int maxWidth = getSelectedMaxWidth();
        if (maxWidth == 0) {
            return 0;
        }
        // x is measured from the start handle's leftmost edge position, so mSeekBarWidth maps to 0
        // and the right limit to mSelectMaxTime; the math runs in float and the cast truncates.
        return (long) ((x - mSeekBarWidth) * mSelectMaxTime / maxWidth);
    }

    private float minSelectWidth() {
        if (mSelectMaxTime <= 0) {
            return 0;
        }
        // Minimum span in pixels: 3,000,000 of 15,000,000 over 996 px gives 199.2; capped at the
        // full width when the minimum exceeds the maximum.
        return Math.min(getSelectedMaxWidth(), getSelectedMaxWidth() * (float) mSelectMinTime / mSelectMaxTime);
    }

    private void resetSeekBars() {
        mStartX = mSeekBarWidth;
        // Taking the max keeps mEndX from falling left of mStartX when the view is narrower than
        // two handles.
        mEndX = Math.max(mStartX, getWidth() - mSeekBarWidth);
        mProgressPercent = 0f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs on every resize, so any selection made earlier is dropped along with the progress.
        resetSeekBars();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the polling loop so it does not keep calling the listener after the view leaves
        // the window.
        onProgressPause();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on DOWN means this view gets no further events of the gesture,
                // which then go to views beneath.
                mTouchTarget = findTouchTarget(x);
                if (mTouchTarget == TOUCH_NONE) {
                    return false;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from intercepting once a handle or the line is
                    // being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                onTouchTargetDown(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                onTouchTargetMove(x);
                return mTouchTarget != TOUCH_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release callback reads mTouchTarget, so it must run before the target is
                // cleared.
                onTouchTargetUp();
                mTouchTarget = TOUCH_NONE;
                return true;
            default:
                return mTouchTarget != TOUCH_NONE;
        }
    }

    private int findTouchTarget(float x) {
        // Each handle's zone extends a full slop outward and half a slop inward; the start handle
        // is tested first, so it wins where the zones overlap, and the line is tested only after
        // both handles.
        if (x >= mStartX - mSeekBarWidth - mTouchSlop && x <= mStartX + mTouchSlop / 2f) {
            return TOUCH_START;
        }
        if (x >= mEndX - mTouchSlop / 2f && x <= mEndX + mSeekBarWidth + mTouchSlop) {
            return TOUCH_END;
        }
        float progressX = mStartX + mProgressPercent * (mEndX - mStartX);
        if (Math.abs(x - progressX) <= mTouchSlop) {
            return TOUCH_PROGRESS;
        }
        return TOUCH_NONE;
    }

    private void onTouchTargetDown(float x) {
        switch (mTouchTarget) {
            case TOUCH_START:
                mTouchOffset = x - mStartX;
                if (mOnSeekBarListener != null) mOnSeekBarListener.onStartSeekBarTouch();
                break;
            case TOUCH_END:
                mTouchOffset = x - mEndX;
                if (mOnSeekBarListener != null) mOnSeekBarListener.onEndSeekBarTouch();
                break;
            case TOUCH_PROGRESS:
                if (mOnProgressBarListener != null) mOnProgressBarListener.onProgressBarTrackingTouch(this);
                break;
            default:
                break;
        }
    }

    private void onTouchTargetMove(float x) {
        switch (mTouchTarget) {
            case TOUCH_START:
                // The start handle is kept between its leftmost position and the minimum span
                // before the end handle; if those limits cross, the outer max wins and the handle
                // stays at mSeekBarWidth.
                mStartX = Math.max(mSeekBarWidth, Math.min(x - mTouchOffset, mEndX - minSelectWidth()));
                invalidate();
                if (mOnSeekBarListener != null) {
                    mOnSeekBarListener.onStartSeekBarSlide(timeOf(mStartX));
                    mOnSeekBarListener.onSeekTime(getTotalTime());
                }
                break;
            case TOUCH_END:
                // Mirrors the start clamp: the end handle stays at least the minimum span past the
                // start handle, but the right limit wins.
                mEndX = Math.min(getWidth() - mSeekBarWidth, Math.max(x - mTouchOffset, mStartX + minSelectWidth()));
                invalidate();
                if (mOnSeekBarListener != null) {
                    mOnSeekBarListener.onEndSeekBarSlide(timeOf(mEndX));
                    mOnSeekBarListener.onSeekTime(getTotalTime());
                }
                break;
            case TOUCH_PROGRESS:
                float width = mEndX - mStartX;
                // The finger's position between the handles becomes the fraction, clamped to 0..1;
                // a zero-width selection pins it at 0.
                mProgressPercent = width <= 0 ? 0f : Math.max(0f, Math.min(1f, (x - mStartX) / width));
                invalidate();
                if (mOnProgressBarListener != null) {
                    mOnProgressBarListener.onProgressBarChanged(this, getTotalTime(), mProgressPercent, true);
                }
                break;
            default:
                break;
        }
    }

    private void onTouchTargetUp() {
        switch (mTouchTarget) {
            case TOUCH_START:
                if (mOnSeekBarListener != null) mOnSeekBarListener.onStartSeekBarRelease();
                break;
            case TOUCH_END:
                if (mOnSeekBarListener != null) mOnSeekBarListener.onEndSeekBarRelease();
                break;
            case TOUCH_PROGRESS:
                if (mOnProgressBarListener != null) mOnProgressBarListener.onProgressBarTrackingRelease(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Handles are drawn outside the range from mStartX to mEndX, so the selected area between
        // them stays uncovered apart from the top and bottom borders.
        float startBarLeft = mStartX - mSeekBarWidth;
        float endBarRight = mEndX + mSeekBarWidth;
        // 未选中区域
        canvas.drawRect(0, 0, startBarLeft, height, mMaskPaint);
        canvas.drawRect(endBarRight, 0, getWidth(), height, mMaskPaint);
        // 拖动块与上下边框
        canvas.drawRect(startBarLeft, 0, mStartX, height, mSeekBarPaint);
        canvas.drawRect(mEndX, 0, endBarRight, height, mSeekBarPaint);
        canvas.drawRect(mStartX, 0, mEndX, mBorderWidth, mSeekBarPaint);
        canvas.drawRect(mStartX, height - mBorderWidth, mEndX, height, mSeekBarPaint);
        // 播放进度
        float progressX = mStartX + mProgressPercent * (mEndX - mStartX);
        canvas.drawLine(progressX, 0, progressX, height, mProgressPaint);
    }

    /**
     * 拖动块的回调，时间为相对选择区域起点的微秒数
     */
    public interface OnSeekBarListener {
        void onStartSeekBarTouch();

        void onStartSeekBarSlide(long time);

        void onStartSeekBarRelease();

        void onEndSeekBarTouch();

        void onEndSeekBarSlide(long time);

        void onEndSeekBarRelease();

        /**
         * 选中时长变化
         */
        void onSeekTime(long time);
    }

    /**
     * 进度线的回调
     */
    public interface OnProgressBarListener {
        /**
         * 播放器当前位置相对选中起点的偏移（微秒）
         */
        long getVideoOffsetPosition();

        void onProgressBarChanged(View view, long totalTime, float percent, boolean fromUser);

        void onProgressBarTrackingTouch(View view);

        void onProgressBarTrackingRelease(View view);
    }
}
