// Stand-in for the NetEase NIM IM SDK's QueryDirectionEnum (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
