/*
 * Builds a local tip message for a P2P session. Content comes from IMTextMessageOptions and status
 * is set to success. Unlike IMTimeMessageBuilder it adds no default config or extension, applying
 * only what the options carry. The message is stored in the inherited field for chaining.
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

import java.util.Map;

/**
 * 提示消息构建类
 */
public class IMTipMessageBuilder extends IMMessageBuilder {

    public IMTipMessageBuilder(@NonNull IMTextMessageOptions options) {
        super(options);
    }

    @Override
    public IMMessageBuilder build() {
        // The constructor takes only IMTextMessageOptions, which is why this cast holds.
        IMTextMessageOptions options = (IMTextMessageOptions) this.options;
        String intent = options.sessionId;
        String text = options.content;
        CustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        SessionTypeEnum typeEnum = SessionTypeEnum.P2P;
        IMMessage message = MessageBuilder.createTipMessage(intent, typeEnum);
        message.setContent(text);
        message.setStatus(MsgStatusEnum.success);
        this.message = message;
        // With no config, the SDK's default settings apply. Unread, storage and history are not
        // turned off the way IMTimeMessageBuilder does when its config is null.
        if (customMessageConfig != null) {
            message.setConfig(customMessageConfig);
        }
        if (remoteExtension != null) {
            message.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
