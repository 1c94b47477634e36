// Stand-in for XUI's MultipleStatusView (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xuexiang.xui.XUIAttrs;

import java.util.HashMap;
import java.util.Map;

/**
 * Switches between its content and an empty view. XML attribute (xui_attrs.xml): msv_emptyView,
 * either the id of the child that is the empty view, or a layout inflated into this view on the
 * first showEmpty(). All other children are the content.
 */
public class MultipleStatusView extends RelativeLayout {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_EMPTY = 1;

    private final int mEmptyViewRes;
    private View mEmptyView;
    private final Map<View, Integer> mHiddenContent = new HashMap<>();
    private int mViewStatus = STATUS_CONTENT;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        XUIAttrs a = XUIAttrs.obtain(context, attrs, "msv_emptyView");
        mEmptyViewRes = a.getResourceId("msv_emptyView", 0);
        a.recycle();
    }

    public int getViewStatus() {
        return mViewStatus;
    }

    /**
     * Hides the empty view and gives the content children back the visibility they had before
     * showEmpty().
     */
    public void showContent() {
        mViewStatus = STATUS_CONTENT;
        if (mEmptyView == null && mEmptyViewRes != 0
                && "id".equals(getResources().getResourceTypeName(mEmptyViewRes))) {
            mEmptyView = findViewById(mEmptyViewRes);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        for (Map.Entry<View, Integer> e : mHiddenContent.entrySet()) {
            e.getKey().setVisibility(e.getValue());
        }
        mHiddenContent.clear();
    }

    public void showEmpty() {
        mViewStatus = STATUS_EMPTY;
        if (mEmptyView == null && mEmptyViewRes != 0) {
            if ("id".equals(getResources().getResourceTypeName(mEmptyViewRes))) {
                mEmptyView = findViewById(mEmptyViewRes);
            } else {
                mEmptyView = LayoutInflater.from(getContext()).inflate(mEmptyViewRes, this, false);
                addView(mEmptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mEmptyView && !mHiddenContent.containsKey(child)) {
                mHiddenContent.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
