// Stand-in for the NetEase NIM IM SDK's StatusBarNotificationConfig (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    /** the activity a notification tap opens */
    public Class<? extends Activity> notificationEntrance;
    public NotificationFoldStyle notificationFoldStyle = NotificationFoldStyle.ALL;
}
