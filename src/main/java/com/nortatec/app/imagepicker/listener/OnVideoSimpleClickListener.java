/*
 * Single-method callback receiving one video's path as a string.
 */
package com.nortatec.app.imagepicker.listener;

public interface OnVideoSimpleClickListener {
    /**
     * 使用本地相机选中回调
     */
    void onVideoSimpleClick(String path);
}
