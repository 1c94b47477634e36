/*
 * Builds the storage paths used by the update flow: the H5 work folder, the hotfix download folder
 * and the APK download folder. APKs go to external storage when it is mounted. A work folder
 * chosen through updateWorkDirectory is saved in the "module_update" preferences, and
 * getWorkDirectory then returns it instead of the default.
 */
package com.nortatec.update;

import android.content.Context;
import android.os.Environment;

import com.lib.base.base.Applications;

/**
 * 文件目录管理类
 */

public class FileConst {

    // 默认工作目录
    public static String getDefaultWorkDirectory() {
        return Applications.getApplication().getFilesDir() +"/h5";
    }

    // APK下载目录
    public static String getApkDownloadDirectory() {
        return getSDPath() + "/apk";
    }

    // 资源包下载地址
    public static String getResourceDownloadDirectory() {
        return Applications.getApplication().getFilesDir() + "/hotfix";
    }

    public static String getSDPath() {
        // Compares the state string to MEDIA_MOUNTED; any other state, such as removed or
        // read-only, falls back to the app cache folder.
        boolean existSDCard = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        String sdPath;
        if (existSDCard) {
            sdPath = Environment.getExternalStorageDirectory().toString();
        } else {
            sdPath = Applications.getApplication().getCacheDir().getAbsolutePath();
        }
        return sdPath;
    }

    public static String getWorkDirectory() {
        return Applications.getApplication()
                .getSharedPreferences("module_update", Context.MODE_PRIVATE)
                .getString("WorkDirectory", getDefaultWorkDirectory());
    }

    public static void updateWorkDirectory(String workDirectory) {
        Applications.getApplication()
                .getSharedPreferences("module_update", Context.MODE_PRIVATE)
                .edit().
                putString("WorkDirectory", workDirectory)
                .apply();
    }
}
