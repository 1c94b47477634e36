/*
 * Single-method callback receiving one photo's path as a string.
 */
package com.nortatec.app.imagepicker.listener;

public interface OnPhotoSimpleClickListener {
    /**
     * 使用本地相机选中回调
     */
    void onPhotoSimpleClick(String path);
}
