package com.nortatec.app.imagepicker.listener;

import com.nortatec.app.imagepicker.data.MediaFolder;

import java.util.List;

/**
 * 加载图片后的回调
 */
public interface MediaLoadCallback {

    /**
     * 加载图片成功后
     */
    void loadMediaSuccess(List<MediaFolder> mediaFolderList);
}
