// Stand-in for XUI's recycler BannerLayout (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.banner.recycler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal, page-snapping RecyclerView that advances a page every few seconds while it has
 * more than one item, wrapping from the last to the first.
 */
public class BannerLayout extends FrameLayout {

    /** Time each page stays, in ms. */
    public static final long PERIOD = 4000;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() > 1) {
                int current = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                int next = current < 0 ? 0 : (current + 1) % adapter.getItemCount();
                mRecyclerView.smoothScrollToPosition(next);
            }
            mHandler.postDelayed(this, PERIOD);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mRecyclerView.setAdapter(adapter);
        restart();
    }

    private void restart() {
        mHandler.removeCallbacks(mScrollTask);
        if (isAttachedToWindow()) {
            mHandler.postDelayed(mScrollTask, PERIOD);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
