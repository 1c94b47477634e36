// Stand-in for the NetEase NIM IM SDK's MsgStatusEnum (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending,
    success,
    fail,
    read,
    unread
}
