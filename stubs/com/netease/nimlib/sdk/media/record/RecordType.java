// Stand-in for the NetEase NIM IM SDK's RecordType (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AAC
}
