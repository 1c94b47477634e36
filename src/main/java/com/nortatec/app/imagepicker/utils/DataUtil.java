/*
 * Holds one media list in a process-wide instance, so one screen can store the list and another
 * can read it without putting it in an Intent.
 */
package com.nortatec.app.imagepicker.utils;

import com.nortatec.app.imagepicker.data.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 在列表页与预览页之间传递媒体数据（数据量可能很大，不适合放进 Intent）
 */
public class DataUtil {

    /**
     * Volatile, for the double-checked locking in getInstance.
     */
    public static volatile DataUtil mDataUtil;

    public List<MediaFile> mMediaData = new ArrayList<>();

    public static DataUtil getInstance() {
        if (mDataUtil == null) {
            synchronized (DataUtil.class) {
                if (mDataUtil == null) {
                    mDataUtil = new DataUtil();
                }
            }
        }
        return mDataUtil;
    }

    public List<MediaFile> getMediaData() {
        return mMediaData;
    }

    public void setMediaData(List<MediaFile> mediaData) {
        // Stores the reference, not a copy, so later changes made by the caller are seen by
        // readers.
        this.mMediaData = mediaData;
    }
}
