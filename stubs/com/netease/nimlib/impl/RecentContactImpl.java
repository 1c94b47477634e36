// Stand-in for the NetEase NIM IM SDK's recent contact (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/** A snapshot of one conversation, taken when the recent contacts are queried. */
class RecentContactImpl implements RecentContact {
    private final String contactId;
    private final String recentMessageId;
    private final MsgTypeEnum msgType;
    private final String content;
    private final long time;
    private final int unreadCount;

    RecentContactImpl(String contactId, String recentMessageId, MsgTypeEnum msgType, String content, long time, int unreadCount) {
        this.contactId = contactId;
        this.recentMessageId = recentMessageId;
        this.msgType = msgType;
        this.content = content;
        this.time = time;
        this.unreadCount = unreadCount;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }
}
