/*
 * Scans images and videos on the calling thread, merges them newest first and hands the callback a
 * folder list. An all-media folder comes first, then an all-videos folder only when there are
 * videos, then the albums. The albums are grouped from the merged list, so an album holding both
 * kinds shows them mixed in date order. The size and duration limits apply to videos only.
 */
package com.nortatec.app.imagepicker.task;

import android.content.Context;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.data.MediaFolder;
import com.nortatec.app.imagepicker.listener.MediaLoadCallback;
import com.nortatec.app.imagepicker.loader.ImageScanner;
import com.nortatec.app.imagepicker.loader.VideoScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 同时扫描图片和视频，按时间倒序合并。文件夹依次为：全部、全部视频（有视频时）、各个相册。
 * 回调在扫描线程中执行。
 */
public class MediaLoadTask implements Runnable {

    public Context mContext;
    public int mMaxVideoSize;
    public long mMaxVideoDuration;
    public MediaLoadCallback mMediaLoadCallback;

    public MediaLoadTask(Context context, int maxVideoSize, long maxVideoDuration, MediaLoadCallback mediaLoadCallback) {
        this.mContext = context.getApplicationContext();
        this.mMaxVideoSize = maxVideoSize;
        this.mMaxVideoDuration = maxVideoDuration;
        this.mMediaLoadCallback = mediaLoadCallback;
    }

    @Override
    public void run() {
        List<MediaFile> images = new ImageScanner(mContext).queryMedia();
        List<MediaFile> videos = new VideoScanner(mContext, mMaxVideoSize, mMaxVideoDuration).queryMedia();
        // Builds a new list, so sorting does not reorder the scanner results; the videos list is
        // used again below.
        List<MediaFile> all = new ArrayList<>(images);
        all.addAll(videos);
        // Sorts descending by getDateToken. Long.compare avoids the overflow a subtraction could
        // cause, and because Collections.sort is stable, an image and a video with equal dates
        // keep the image first.
        Collections.sort(all, (a, b) -> Long.compare(b.getDateToken(), a.getDateToken()));

        List<MediaFolder> folders = new ArrayList<>();
        if (!all.isEmpty()) {
            folders.add(MediaFolderBuilder.allFolder(MediaFolderBuilder.ALL_FOLDER_ID,
                    mContext.getString(R.string.picker_folder_all_media), all));
            // The all-videos folder is built from the video scan result, which keeps the scanner's
            // own order.
            if (!videos.isEmpty()) {
                folders.add(MediaFolderBuilder.allFolder(MediaFolderBuilder.ALL_VIDEO_FOLDER_ID,
                        mContext.getString(R.string.picker_folder_all_videos), videos));
            }
            folders.addAll(MediaFolderBuilder.groupByFolder(all));
        }
        // The callback receives an empty list when nothing was found.
        if (mMediaLoadCallback != null) {
            mMediaLoadCallback.loadMediaSuccess(folders);
        }
    }
}
