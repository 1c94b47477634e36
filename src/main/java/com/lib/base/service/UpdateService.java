/*
 * Main-thread contract for the app version check, copying assets into a work directory with unzip
 * callbacks, and looking up an HTML URL by function id.
 */
package com.lib.base.service;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.MainThread;

import com.lib.base.listener.UnZipListener;

@MainThread
public interface UpdateService {

    void appVersionCheck(Activity context);

    void copyAsset2WorkDir(Context context, UnZipListener unZipListener);

    String getHtmlUrl(String funcId);
}
