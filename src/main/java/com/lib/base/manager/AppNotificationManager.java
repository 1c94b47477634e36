/*
 * Builds an intent that opens the system page where the user manages this app's notifications.
 */
package com.lib.base.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 通知权限相关
 */
public class AppNotificationManager {

    /**
     * Intent for this app's notification settings (the app details page before Android 8).
     */
    public static Intent getSettingNotificationIntent(Context context) {
        Intent intent;
        // Android 8 and later open the per-app notification page, keyed by package name; older
        // releases lack that action, so the app details page is opened with a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK allows the intent to be started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
