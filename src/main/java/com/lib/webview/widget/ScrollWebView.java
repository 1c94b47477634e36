/*
 * A WebView that forwards each scroll change to one optional listener and adds the horizontal
 * delta as an extra argument.
 */
package com.lib.webview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView
 */
public class ScrollWebView extends WebView {

    public OnScrollChangeListener mOnScrollChangeListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The delta is the new horizontal position minus the old one, e.g. 120 after 100 gives dx
        // 20; a decreasing position gives a negative dx.
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt, l - oldl);
        }
    }

    /**
     * 滚动监听
     */
    public interface OnScrollChangeListener {
        /**
         * @param dx 本次横向滚动的距离
         */
        void onScrollChanged(int l, int t, int oldl, int oldt, int dx);
    }
}
