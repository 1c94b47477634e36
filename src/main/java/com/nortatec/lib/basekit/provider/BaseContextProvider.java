/*
 * Empty ContentProvider whose only job is to capture the provider's Context into a static field
 * when the system creates it, exposing it through getApplication. Every data operation returns 0
 * or null and stores nothing.
 */
package com.nortatec.lib.basekit.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class BaseContextProvider extends ContentProvider {

    @SuppressLint("StaticFieldLeak")
    public static Context mContext;

    public static Context getApplication() {
        // Returns null until onCreate has run.
        return mContext;
    }

    @Override
    public boolean onCreate() {
        // getContext() returns the context the provider was attached with; returning true reports
        // a successful start.
        mContext = getContext();
        return true;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
