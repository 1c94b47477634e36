/*
 * Reads the installed app's version name from PackageManager and keeps a separate hotfix version
 * string in the private UpdateVersion SharedPreferences file under the H5_VERSION key.
 */
package com.lib.base.utils.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lib.base.base.Applications;

/**
 * 获取 APP版本(原生与热修版本) 工具类
 */
public class VersionUtil {

    public static final String VERSION_FILE = "UpdateVersion";
    public static final String H5_VERSION = "H5_VERSION";
    public static final String DEFAULT_H5_VERSION_NAME = "1.0.0";       // 默认的热修版本


    /**
     * 获取原生客户端版本
     */
    public static String getVersionName() {
        return getNativeVersionName(Applications.getApplication());
    }


    /**
     * 获取热修版本
     */
    public static String getHotfixVersionName() {
        // Returns 1.0.0 until setHotfixVersionName has stored a value.
        return Applications.getApplication().getSharedPreferences(VERSION_FILE, Context.MODE_PRIVATE)
                .getString(H5_VERSION, DEFAULT_H5_VERSION_NAME);
    }

    /**
     * 设置热修版本
     */
    public static void setHotfixVersionName(String version){
        // apply writes asynchronously, but a later read through the same preferences sees the new
        // value at once.
        Applications.getApplication().getSharedPreferences(VERSION_FILE, Context.MODE_PRIVATE)
                .edit().putString(H5_VERSION, version).apply();
    }


    /**
     * 获取 应用版本号
     */
    public static String getNativeVersionName(Context context) {
        // Stays null if the package lookup fails, so callers may receive null.
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


}
