// Stand-in for the NetEase NIM IM SDK's message factory (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Makes outgoing messages for MessageBuilder. */
public final class Messages {
    private Messages() {
    }

    public static IMMessage create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, String content,
                                   MsgAttachment attachment, long time) {
        MessageImpl message = new MessageImpl(sessionId, sessionType, type);
        message.content = content;
        message.attachment = attachment;
        message.time = time;
        String account = LocalIM.get().getAccount();
        message.fromAccount = account;
        message.fromNick = account;
        return message;
    }
}
