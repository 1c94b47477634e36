/*
 * Builds a local tip message that carries a time text for a P2P session, with content taken from
 * IMTextMessageOptions and status already success. When the caller gives no config, it uses one
 * that turns off unread count, local storage and cloud history. When the caller gives no
 * extension, it tags the message with messageType MessageTime.
 */
package com.lib.im.message;

import androidx.annotation.NonNull;

import com.lib.im.message.interfaces.IMMessageBuilder;
import com.lib.im.message.options.IMTextMessageOptions;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 时间消息构建类
 */
public class IMTimeMessageBuilder extends IMMessageBuilder {
    public IMTimeMessageBuilder(@NonNull IMTextMessageOptions options) {
        super(options);
    }

    @Override
    public IMTimeMessageBuilder build() {
        String intent = options.sessionId;
        // The cast is done inline. The constructor takes only IMTextMessageOptions, which is why
        // it holds.
        String text = ((IMTextMessageOptions) options).content;
        CustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        SessionTypeEnum typeEnum = SessionTypeEnum.P2P;
        IMMessage message = MessageBuilder.createTipMessage(intent, typeEnum);
        message.setContent(text);
        message.setStatus(MsgStatusEnum.success);
        this.message = message;
        // The default config applies only when none is given. A supplied config replaces all three
        // flags, so it must turn them off itself if needed.
        if (customMessageConfig == null) {
            CustomMessageConfig tipConfig = new CustomMessageConfig();
            tipConfig.enableUnreadCount = false;
            tipConfig.enablePersist = false;//本地数据库不保存
            tipConfig.enableHistory = false; //云端没有历史消息
            message.setConfig(tipConfig);
        } else {
            message.setConfig(customMessageConfig);
        }
        // A supplied extension is used as it is and the MessageTime marker is not added to it, so
        // callers must include that entry themselves.
        if (remoteExtension == null) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("messageType", "MessageTime");//标记为时间消息
            message.setRemoteExtension(maps);
        } else {
            message.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
