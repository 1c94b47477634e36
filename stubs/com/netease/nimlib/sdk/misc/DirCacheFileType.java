// Stand-in for the NetEase NIM IM SDK's DirCacheFileType (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.misc;

public enum DirCacheFileType {
    IMAGE,
    VIDEO,
    THUMB,
    AUDIO,
    LOG,
    OTHER
}
