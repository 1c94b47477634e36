/*
 * Makes a BannerLayout keep horizontal swipes from being taken by its parent. While a finger
 * moves, it compares the total movement since touch-down. Mostly horizontal or mostly downward
 * movement makes it ask the parent not to intercept. Lift or cancel lifts that request again.
 * Every event still goes on to BannerLayout's own handling.
 */
package com.lib.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xuexiang.xui.widget.banner.recycler.BannerLayout;

/**
 * 解决横向滑动时事件冲突的问题
 */
public class CustomBannerLayout extends BannerLayout {


    public CustomBannerLayout(Context context) {
        super(context);
    }

    public CustomBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set on ACTION_DOWN and not on moves, so offsets measure total travel from the touch-down
     * point.
     */
    public int xLast = 0;
    public int yLast = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 保存xy坐标
                xLast = (int) ev.getX();
                yLast = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                int x = (int) ev.getX();
                int y = (int) ev.getY();

                // For example, down at (100,100) then move to (140,110) gives xAbs 40 over yAbs
                // 10, so interception is blocked. A move to (105,160) is mostly downward and is
                // also blocked. A move to (105,40) is mostly upward, and equal magnitudes match
                // neither test, so the parent may intercept.
                int xOffset = x - xLast;
                int yOffset = y - yLast;

                int xAbs = Math.abs(xOffset);
                int yAbs = Math.abs(yOffset);
                // 以横向滑动为主，或纵向向下滑动时，禁止父布局拦截事件
                if ((yAbs < xAbs)
                        || (yAbs > xAbs && yOffset > 0)) {
                    // Once set during a gesture it stays set; later moves never clear it before up
                    // or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);

                }
                break;

            // Falls through so that lift and cancel share the same reset.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                // 恢复相关参数
                getParent().requestDisallowInterceptTouchEvent(false);
                xLast = (int) ev.getX();
                yLast = (int) ev.getY();
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

}
