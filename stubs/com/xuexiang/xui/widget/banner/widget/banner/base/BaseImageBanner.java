// Stand-in for XUI's BaseImageBanner (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.banner.widget.banner.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.xuexiang.xui.widget.banner.widget.banner.BannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture banner: one page per item, each page made from the subclass's item layout with the
 * picture loaded into its image view. Pages advance on their own every few seconds once
 * {@link #startScroll()} is called, wrap around from the last to the first, and report taps to the
 * item click listener with the item and its index in the source.
 *
 * @param <T> the subclass, returned by the chained setters
 */
public abstract class BaseImageBanner<T extends BaseImageBanner<T>> extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, BannerItem item, int position);
    }

    /** Time each page stays, in ms. */
    public static final long PERIOD = 5000;
    /** Virtual page count factor used to wrap around. */
    private static final int LOOP_FACTOR = 1000;

    private final ViewPager mViewPager;
    private final List<BannerItem> mSource = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (isLooping()) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, PERIOD);
            }
        }
    };
    private Drawable mPlaceHolder;
    private OnItemClickListener mOnItemClickListener;
    private boolean mIsOnePageLoop = true;
    private boolean mScrolling;

    public BaseImageBanner(Context context) {
        this(context, null);
    }

    public BaseImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.setClipChildren(false);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // a swipe by hand restarts the page timer
                if (mScrolling && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mHandler.removeCallbacks(mScrollTask);
                    mHandler.postDelayed(mScrollTask, PERIOD);
                }
            }
        });
    }

    @LayoutRes
    public abstract int getItemLayoutId();

    @IdRes
    public abstract int getImageViewId();

    /**
     * Width of a page's picture in px: the banner's width, or the screen width before layout.
     */
    public int getItemWidth() {
        int width = getWidth();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setSource(List<BannerItem> source) {
        mSource.clear();
        if (source != null) {
            mSource.addAll(source);
        }
        return self();
    }

    public T setPlaceHolderDrawable(Drawable placeHolder) {
        mPlaceHolder = placeHolder;
        return self();
    }

    public T setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return self();
    }

    /**
     * Whether a single page also scrolls (onto itself); default true.
     */
    public T setIsOnePageLoop(boolean isOnePageLoop) {
        mIsOnePageLoop = isOnePageLoop;
        return self();
    }

    private boolean isLooping() {
        return mSource.size() > 1 || (mSource.size() == 1 && mIsOnePageLoop);
    }

    /**
     * Shows the source's pages from the first and starts the page timer.
     */
    public void startScroll() {
        mHandler.removeCallbacks(mScrollTask);
        mViewPager.setAdapter(new Adapter());
        int count = mViewPager.getAdapter().getCount();
        // start in the middle of the virtual pages so the user can swipe both ways
        if (isLooping()) {
            int middle = count / 2;
            mViewPager.setCurrentItem(middle - middle % mSource.size(), false);
            mScrolling = true;
            mHandler.postDelayed(mScrollTask, PERIOD);
        } else {
            mScrolling = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrolling) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, PERIOD);
        }
    }

    private class Adapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? mSource.size() * LOOP_FACTOR : mSource.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int virtualPosition) {
            final int position = virtualPosition % mSource.size();
            final BannerItem item = mSource.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(getItemLayoutId(), container, false);
            ImageView image = page.findViewById(getImageViewId());
            if (image != null) {
                ViewGroup.LayoutParams lp = image.getLayoutParams();
                if (lp != null) {
                    lp.width = getItemWidth();
                    // a narrower picture sits in the middle of its page
                    if (lp instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) lp).gravity = android.view.Gravity.CENTER_HORIZONTAL;
                    }
                    image.setLayoutParams(lp);
                }
                Glide.with(image).load(item.getImgUrl()).placeholder(mPlaceHolder).error(mPlaceHolder).into(image);
            }
            page.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, item, position);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
