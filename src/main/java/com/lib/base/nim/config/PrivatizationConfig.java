/*
 * Reads the IM appKey from this application's manifest meta-data and returns null at each step
 * that can fail.
 */
package com.lib.base.nim.config;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lib.base.base.Applications;

/**
 * 云信私有化配置
 */
public class PrivatizationConfig {

    /**
     * 清单 meta-data 中的云信 appKey 名称
     */
    public static final String META_KEY_APP_KEY = "com.netease.nim.appKey";

    /**
     * 云信 appKey，取自清单 meta-data；未配置时返回 null，IMManager 保留 SDKOptions 默认值
     */
    public static String getAppKey() {
        Application application = Applications.getApplication();
        // Returns null when no application has been made available yet.
        if (application == null) {
            return null;
        }
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.getString also returns null when the value is not a string, for example a
            // purely numeric key in the manifest.
            return metaData == null ? null : metaData.getString(META_KEY_APP_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            // Lookup of the app's own package; a failure is treated as not configured.
            return null;
        }
    }
}
