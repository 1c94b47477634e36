/*
 * Touch listener that lets a multi-line EditText scroll inside a scrolling parent. While the text
 * content can scroll, it asks the parent chain not to intercept touches and releases that request
 * on ACTION_UP. It returns false so the EditText still handles the event itself.
 */
package com.nortatec.auction.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class SolveEditTextScrollClash implements View.OnTouchListener {
    public EditText editText;

    public SolveEditTextScrollClash(EditText editText) {
        this.editText = editText;
    }

    /**
     * Compares the content height with the visible height minus padding. For example, a layout
     * height of 300, a view height of 120 and paddings of 10 and 10 give an extent of 100 and a
     * difference of 200, and at scrollY 0 the check 0 < 199 returns true.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() -
        //减号拉代表的是上下的padding
                editText.getCompoundPaddingTop() -
                editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        //差值为0表示内容恰好填满, 无法滚动
        if (scrollDifference == 0)
            return false;
        // 滚动的距离大于0 或者 滚动的距离小于可滚动的差值 则表示可以滚动
        return scrollY > 0 || scrollY < scrollDifference - 1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        //判断用户触摸的是否是EditText, 否则有多个EditText解决不了
        if (view.getId() == editText.getId()) {
            if (canVerticalScroll(editText)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
}
