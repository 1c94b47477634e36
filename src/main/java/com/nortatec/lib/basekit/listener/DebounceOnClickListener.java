package com.nortatec.lib.basekit.listener;

import android.view.View;

/**
 * 这个接口主要用于防止连续的多次点击事件触发,类似于在xml中给view添加onClick标签属性方式定义的点击事件一样
 * 只是将点击事件做防抖处理
 */
public interface DebounceOnClickListener extends View.OnClickListener {

    /**
     * 连续点击间隔时间500ms
     */
    int DEBOUNCE_TIME = 500;
    /**
     * Interface fields are implicitly static and final, so this single two-slot array is shared by
     * every implementing listener.
     */
    long[] HINTS = new long[2];

    /**
     * 配合处理点击事件{@link #onClick(View)}
     */
    void doClick(View v);

    /**
     * 处理点击事件
     */
    @Override
    void onClick(View v);

    /**
     * 判定是否进行防抖处理
     *
     * @return true 点击事件间隔时间超过500ms,非连续的多次点击事件,不处理防抖.
     * false 用于判定为连续的多次点击事件,并进行防抖处理.
     */
    boolean onDebounce();
}
