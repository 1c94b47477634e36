// Stand-in for the NetEase NIM IM SDK's MessageBuilder (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.impl.Messages;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/** New outgoing messages from the logged-in account, stamped now. */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return Messages.create(sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        return Messages.create(sessionId, sessionType, MsgTypeEnum.image, null, new ImageAttachment(file), System.currentTimeMillis());
    }

    /** duration in milliseconds */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        return Messages.create(sessionId, sessionType, MsgTypeEnum.audio, null, new AudioAttachment(file, duration), System.currentTimeMillis());
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                               int width, int height, String displayName) {
        return Messages.create(sessionId, sessionType, MsgTypeEnum.video, null,
                new VideoAttachment(file, duration, width, height, displayName), System.currentTimeMillis());
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return Messages.create(sessionId, sessionType, MsgTypeEnum.tip, null, null, System.currentTimeMillis());
    }

    /** A message that is never sent: an anchor for history queries. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return Messages.create(sessionId, sessionType, MsgTypeEnum.undef, null, null, time);
    }
}
