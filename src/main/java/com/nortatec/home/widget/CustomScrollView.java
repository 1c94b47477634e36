/*
 * Scroll container that restyles and resizes a header view as its content scrolls; setHeaderView
 * must be called first, or every scroll callback returns early. Past 10 px of scroll the header
 * gets a white background and 2 dp elevation, and below that both are cleared. It shrinks by 12 dp
 * on downward scrolling and is restored only at the very top, with heights animated through the
 * header's own layout params.
 */
package com.nortatec.home.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.xuexiang.xui.utils.DensityUtils;

public class CustomScrollView extends NestedScrollView {
    public View mHeaderView;//titleView

    public ViewGroup.LayoutParams mViewParams;//顶部参数

    /**
     * Full header height, measured after layout in setHeaderView; zero before that.
     */
    public int mHeaderViewHeight;

    public CustomScrollView(@NonNull Context context) {
        super(context);
    }

    public CustomScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void animateHeaderHeight(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            mViewParams.height = (int) animation.getAnimatedValue();
            mHeaderView.requestLayout();//这里不调用就不能时时更新
        });

        animator.setDuration(100);
        animator.start();
    }



    /**
     * 按偏移量收缩或恢复头部 view 的高度
     *
     * @param offsetDp 偏移量(dp)，正数收缩，负数恢复
     */
    private void offsetHeaderHeight(int offsetDp) {
        if (mHeaderView == null) {
            return;
        }


        if (offsetDp < 0) {
            if (mViewParams.height < mHeaderViewHeight) {
                animateHeaderHeight(mViewParams.height, mHeaderViewHeight);
            }
        }

        if (offsetDp > 0) {
            // Shrinking starts only from full height, so repeated downward scrolls shrink once,
            // not step by step; e.g. if 12 dp is 36 px on a 150 px header, it animates from 150 to
            // 114 px over 100 ms.
            if (mViewParams.height == mHeaderViewHeight) {
                animateHeaderHeight(mViewParams.height, mHeaderViewHeight - DensityUtils.dp2px(offsetDp));
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mHeaderView == null) {
            return;
        }

        // At exactly t = 10 neither branch runs, so the header keeps its current style.
        if (t > 10 && mHeaderView.getElevation() <= 0) {
            if (mHeaderView != null) {
                mHeaderView.setBackgroundColor(Color.WHITE);
                mHeaderView.setElevation(DensityUtils.dp2px(2));
            }
        } else if (t < 10 && mHeaderView.getElevation() >= 0) {
            if (mHeaderView != null) {
                mHeaderView.setBackgroundColor(Color.TRANSPARENT);
                mHeaderView.setElevation(DensityUtils.dp2px(0));
            }
        }

        int offset = t - oldt;
        // A downward step counts only if it exceeds 5 px and did not start from the top; restoring
        // happens only when scrolling lands exactly on 0.
        if (t > oldt && offset > 5 && oldt > 0) {
            offsetHeaderHeight(12);
        } else if (t == 0) {
            offsetHeaderHeight(-12);
        }

    }

    public void setHeaderView(@NonNull View headerView) {
        this.mHeaderView = headerView;
        mViewParams = mHeaderView.getLayoutParams();

        // The height is read in a posted task so it is taken after the view's pending layout, and
        // the params are then pinned to that pixel value.
        mHeaderView.post(() -> {
            mHeaderViewHeight = mHeaderView.getHeight();
            mViewParams.height = mHeaderViewHeight;
        });

    }
}
