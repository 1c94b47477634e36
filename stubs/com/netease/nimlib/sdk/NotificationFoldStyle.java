// Stand-in for the NetEase NIM IM SDK's NotificationFoldStyle (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk;

public enum NotificationFoldStyle {
    /** one notification for everything */
    ALL,
    /** one notification per contact */
    CONTACT
}
