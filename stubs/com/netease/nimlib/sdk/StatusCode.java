// Stand-in for the NetEase NIM IM SDK's StatusCode (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINING,
    LOGINED,
    KICKOUT,
    PWD_ERROR
}
