/*
 * Scans images and hands the callback a folder list whose first entry holds every image, followed
 * by one folder per album in scan order. Both the scan and the callback run on whatever thread
 * calls run.
 */
package com.nortatec.app.imagepicker.task;

import android.content.Context;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.data.MediaFolder;
import com.nortatec.app.imagepicker.listener.MediaLoadCallback;
import com.nortatec.app.imagepicker.loader.ImageScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描图片，第一个文件夹为全部图片，回调在扫描线程中执行
 */
public class ImageLoadTask implements Runnable {

    public Context mContext;
    public MediaLoadCallback mMediaLoadCallback;

    public ImageLoadTask(Context context, MediaLoadCallback mediaLoadCallback) {
        // Keeps the application context so a running scan holds no activity.
        this.mContext = context.getApplicationContext();
        this.mMediaLoadCallback = mediaLoadCallback;
    }

    @Override
    public void run() {
        List<MediaFile> images = new ImageScanner(mContext).queryMedia();
        List<MediaFolder> folders = new ArrayList<>();
        // With no images, the callback still fires, with an empty list.
        if (!images.isEmpty()) {
            folders.add(MediaFolderBuilder.allFolder(MediaFolderBuilder.ALL_FOLDER_ID,
                    mContext.getString(R.string.picker_folder_all_images), images));
            folders.addAll(MediaFolderBuilder.groupByFolder(images));
        }
        // With a null callback, the scan runs and nobody is notified.
        if (mMediaLoadCallback != null) {
            mMediaLoadCallback.loadMediaSuccess(folders);
        }
    }
}
