// Stand-in for the NetEase NIM IM SDK's LoginSyncStatus (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.auth.constant;

public enum LoginSyncStatus {
    BEGIN_SYNC,
    SYNC_COMPLETED
}
