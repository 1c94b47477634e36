/*
 * Click listener whose onClick and onDebounce defaults hand off to DebounceClickDefaults;
 * implementers supply doClick.
 */
package com.lib.base.listener;

import android.view.View;

import app.base.debounce.DebounceClickDefaults;

/**
 * 防抖点击监听器
 */
public interface DebounceOnClickListener extends View.OnClickListener {

    /**
     * 防抖间隔时常
     */
    int DEBOUNCE_TIME = 500;

    /**
     * An interface field is static, so this single two-slot array is shared by every implementer.
     */
    long[] HINTS = new long[2];

    /**
     * 是否开启防抖
     *
     * @return true 开启防抖
     */
    default boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }

    @Override
    default void onClick(View v) {
        DebounceClickDefaults.onClick(this, v);
    }


    /**
     * 真正的点击回调方法
     *
     * @param v View
     */
    void doClick(View v);
}
