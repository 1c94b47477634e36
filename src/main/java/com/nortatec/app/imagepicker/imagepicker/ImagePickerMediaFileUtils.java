/*
 * Static wrappers that forward GIF and video path checks unchanged to MediaFileUtil.
 */
package com.nortatec.app.imagepicker.imagepicker;

import com.lib.base.utils.MediaFileUtil;

/**
 * Picker中判断文件是否是GIF或视频
 */
public class ImagePickerMediaFileUtils {

    public static boolean isGifFileType(String path) {
        return MediaFileUtil.isGifFileType(path);
    }

    public static boolean isVideoFileType(String path) {
        return MediaFileUtil.isVideoFileType(path);
    }

}
