/*
 * A RecyclerView that reports its scroll deltas and the start and end of each touch gesture to one
 * OnSlideListener, while scrolling itself works unchanged.
 */
package com.nortatec.app.imagepicker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 视频帧列表，报告滑动距离和按下/抬起
 */
public class VideoFrameRecyclerView extends RecyclerView {

    public OnSlideListener mOnSlideListener;

    public VideoFrameRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoFrameRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFrameRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered once in the constructor; the listener field is checked on every callback, so
        // setOnSlideListener can be called at any time, including with null to stop reporting.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mOnSlideListener != null) {
                    mOnSlideListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.mOnSlideListener = onSlideListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mOnSlideListener != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mOnSlideListener.onTouchDown();
                    break;
                // CANCEL counts as an end too, so the listener sees an onTouchUp for each
                // onTouchDown even when a parent takes over the gesture.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mOnSlideListener.onTouchUp();
                    break;
                default:
                    break;
            }
        }
        // The event always reaches RecyclerView's own handling, so the listener only observes and
        // never blocks dragging or flinging.
        return super.onTouchEvent(e);
    }

    /**
     * onScrolled also fires for flings after onTouchUp, so scrolling can go on past the touch
     * pair.
     */
    public interface OnSlideListener {
        void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy);

        void onTouchDown();

        void onTouchUp();
    }
}
