/*
 * Backs the MediaStore authority in tests with a single in-memory SQLite table. insert tags each
 * row with a media type taken from the URI path. query, update and delete ignore the URI and act
 * on that one table with the caller's arguments.
 */
package com.nortatec.app.imagepicker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The device's MediaStore for tests: one "files" table that the Images/Video URIs insert into
 * (with their media type) and the Files URI queries with the caller's selection and order.
 */
public class MediaStoreTestProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which lives only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER, media_type INTEGER,"
                + " _size INTEGER, duration INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored, so every URI reads the same table, and images and videos come back
        // together unless the selection filters on media_type.
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Works on a copy, so the caller's values are not changed.
        ContentValues row = new ContentValues(values);
        // A URI without a path is treated as empty, and its row gets no media type.
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.contains("/images/")) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if (path.contains("/video/")) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        // The id returned by db.insert is appended to the given URI (-1 if the insert failed).
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
