/*
 * Reads and writes the H5 hotfix version through VersionUtil, and keeps a flag in the
 * "UpdateVersion" preferences that records that the H5 bundle has been unzipped.
 */
package com.nortatec.update;

import android.content.Context;

import com.lib.base.base.Applications;
import com.lib.base.utils.network.VersionUtil;

public class Util {

    public static final String VERSION_FILE = "UpdateVersion";

    public static final String UNZIP_H5 = "UNZIP_H5";

    public static final String DEFAULT_H5_VERSION_NAME = "1.0.0";


    public static String getH5VersionName() {
        return VersionUtil.getHotfixVersionName();
    }

    public static void setH5VersionName(final String versionName) {
        VersionUtil.setHotfixVersionName(versionName);
    }

    public static void setDefaultH5VersionName() {
        VersionUtil.setHotfixVersionName(DEFAULT_H5_VERSION_NAME);
    }

    /**
     * Only ever writes true, so once this has run, isUnzipH5 stays true as far as this code goes.
     */
    public static void setUnzipH5() {
        Applications.getApplication()
                .getSharedPreferences(VERSION_FILE, Context.MODE_PRIVATE)
                .edit().putBoolean(UNZIP_H5, true)
                .apply();
    }

    /**
     * Returns false until setUnzipH5 has run.
     */
    public static boolean isUnzipH5() {
        return Applications.getApplication()
                .getSharedPreferences(VERSION_FILE, Context.MODE_PRIVATE)
                .getBoolean(UNZIP_H5, false);
    }
}
