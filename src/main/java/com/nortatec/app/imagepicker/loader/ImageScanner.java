/*
 * Image query for the picker. It reads the external MediaStore Files table, keeps only rows whose
 * media type is image and orders them newest DATE_TAKEN first. Each row becomes a MediaFile
 * holding the path, MIME type, bucket id and name, and date taken.
 */
package com.nortatec.app.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nortatec.app.imagepicker.data.MediaFile;

/**
 * (查询图像资源)
 */
public class ImageScanner extends AbsMediaScanner<MediaFile> {

    public ImageScanner(Context context) {
        super(context);
    }

    @Override
    public String[] getProjection() {
        return new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN};
    }

    @Override
    public String getSelection() {
        // The URI points at the Files table, so the filter uses its MEDIA_TYPE column, and the ?
        // is bound by getSelectionArgs.
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
    }

    @Override
    public String[] getSelectionArgs() {
        // Selection arguments are strings, so the image media-type constant is converted with
        // String.valueOf.
        return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
    }

    @Override
    public String getSortOrder() {
        return MediaStore.Images.Media.DATE_TAKEN + " desc";
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    public MediaFile readRow(Cursor cursor) {
        MediaFile file = new MediaFile();
        // getColumnIndex finds only columns listed in getProjection, so any column read here must
        // be added there too.
        String mediaPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        Integer fId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String fName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        // DATE_TAKEN is in milliseconds since the epoch, and the value is passed as-is to
        // setDateToken.
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        file.setPath(mediaPath);
        file.setMime(mime);
        file.setFolderId(fId);
        file.setFolderName(fName);
        file.setDateToken(dateToken);
        return file;
    }
}
