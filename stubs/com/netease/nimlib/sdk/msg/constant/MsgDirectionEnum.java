// Stand-in for the NetEase NIM IM SDK's MsgDirectionEnum (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}
