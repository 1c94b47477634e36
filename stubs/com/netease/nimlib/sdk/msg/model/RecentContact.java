// Stand-in for the NetEase NIM IM SDK's RecentContact (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/** One conversation: its peer, its latest message and its unread count. */
public interface RecentContact {
    String getContactId();

    String getRecentMessageId();

    MsgTypeEnum getMsgType();

    String getContent();

    long getTime();

    int getUnreadCount();
}
