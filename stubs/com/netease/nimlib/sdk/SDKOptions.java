// Stand-in for the NetEase NIM IM SDK's SDKOptions (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    /** root of the SDK's cache folders; null means the app's cache dir */
    public String sdkStorageRootPath;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
