/*
 * Describes a MediaStore query for videos to the inherited scanner: which columns to read, which
 * rows to keep, how to sort them and which table to ask, and then turns each cursor row into a
 * MediaFile. getSelection and getSelectionArgs both read mMaxVideoSize and mMaxVideoDuration at
 * call time. For each limit above zero they add a "?" and its argument together, so the two lists
 * stay in step only if those fields don't change between the two calls.
 */
package com.nortatec.app.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nortatec.app.imagepicker.data.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * (查询视频资源) 可按最大尺寸和最大时长过滤
 */
public class VideoScanner extends AbsMediaScanner<MediaFile> {

    /**
     * 视频最大尺寸（MB），0 为不限
     */
    public int mMaxVideoSize;
    /**
     * 视频最大时长（毫秒），0 为不限
     */
    public long mMaxVideoDuration;

    public VideoScanner(Context context, int maxVideoSize, long maxVideoDuration) {
        super(context);
        this.mMaxVideoSize = maxVideoSize;
        this.mMaxVideoDuration = maxVideoDuration;
    }

    @Override
    public String[] getProjection() {
        // Every column read in readRow must be listed here; a column missing from the projection
        // makes getColumnIndex return -1.
        return new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DURATION};
    }

    @Override
    public String getSelection() {
        // The Files table returns rows of every media type, so this MEDIA_TYPE filter is what
        // limits the results to videos.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        if (mMaxVideoSize > 0) {
            selection += " AND " + MediaStore.Video.Media.SIZE + "<=?";
        }
        if (mMaxVideoDuration > 0) {
            selection += " AND " + MediaStore.Video.Media.DURATION + "<=?";
        }
        return selection;
    }

    @Override
    public String[] getSelectionArgs() {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        if (mMaxVideoSize > 0) {
            // Converts megabytes to bytes with long arithmetic: 100 MB becomes 104857600, and 3000
            // MB becomes 3145728000, which would not fit in an int.
            args.add(String.valueOf(mMaxVideoSize * 1024L * 1024L));
        }
        if (mMaxVideoDuration > 0) {
            args.add(String.valueOf(mMaxVideoDuration));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public String getSortOrder() {
        // Newest first by capture time.
        return MediaStore.Video.Media.DATE_TAKEN + " desc";
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    public MediaFile readRow(Cursor cursor) {
        MediaFile file = new MediaFile();
        // Each getter takes the column index from the projection above, so the fields filled here
        // follow that column list.
        file.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
        file.setMime(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
        file.setFolderId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)));
        file.setFolderName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
        file.setDateToken(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)));
        file.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
        return file;
    }
}
