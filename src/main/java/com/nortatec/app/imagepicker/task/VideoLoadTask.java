/*
 * Scans videos, filtered by the size and duration limits passed in, and hands the callback a list
 * whose first folder holds every video, followed by the albums in scan order. A limit of zero or
 * less drops that filter. The callback runs on the thread that calls run.
 */
package com.nortatec.app.imagepicker.task;

import android.content.Context;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.data.MediaFolder;
import com.nortatec.app.imagepicker.listener.MediaLoadCallback;
import com.nortatec.app.imagepicker.loader.VideoScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描视频（可按尺寸 MB、时长毫秒过滤），第一个文件夹为全部视频，回调在扫描线程中执行
 */
public class VideoLoadTask implements Runnable {

    public Context mContext;
    public int mMaxVideoSize;
    public long mMaxVideoDuration;
    public MediaLoadCallback mMediaLoadCallback;

    public VideoLoadTask(Context context, int maxVideoSize, long maxVideoDuration, MediaLoadCallback mediaLoadCallback) {
        // Keeps the application context so a running scan holds no activity.
        this.mContext = context.getApplicationContext();
        this.mMaxVideoSize = maxVideoSize;
        this.mMaxVideoDuration = maxVideoDuration;
        this.mMediaLoadCallback = mediaLoadCallback;
    }

    @Override
    public void run() {
        List<MediaFile> videos = new VideoScanner(mContext, mMaxVideoSize, mMaxVideoDuration).queryMedia();
        List<MediaFolder> folders = new ArrayList<>();
        // With no videos, an empty list is delivered.
        if (!videos.isEmpty()) {
            // Uses ALL_VIDEO_FOLDER_ID (-2), the same id MediaLoadTask gives its all-videos
            // folder, rather than ALL_FOLDER_ID.
            folders.add(MediaFolderBuilder.allFolder(MediaFolderBuilder.ALL_VIDEO_FOLDER_ID,
                    mContext.getString(R.string.picker_folder_all_videos), videos));
            folders.addAll(MediaFolderBuilder.groupByFolder(videos));
        }
        if (mMediaLoadCallback != null) {
            mMediaLoadCallback.loadMediaSuccess(folders);
        }
    }
}
