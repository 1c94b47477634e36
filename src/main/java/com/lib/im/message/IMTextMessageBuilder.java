/*
 * Turns IMTextMessageOptions into an SDK text message for a P2P session. It applies the optional
 * config and remote extension and keeps the message in the inherited field.
 */
package com.lib.im.message;

import androidx.annotation.NonNull;

import com.lib.im.message.interfaces.IMMessageBuilder;
import com.lib.im.message.options.IMTextMessageOptions;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * 文本消息构建类
 */
public class IMTextMessageBuilder extends IMMessageBuilder {

    public IMTextMessageBuilder(@NonNull IMTextMessageOptions options) {
        super(options);
    }

    /**
     * The return type is narrowed to IMTextMessageBuilder, so chained calls keep the concrete
     * type.
     */
    @Override
    public IMTextMessageBuilder build() {
        IMTextMessageOptions options = (IMTextMessageOptions) this.options;
        String intent = options.sessionId;
        String text = options.content;
        CustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        SessionTypeEnum typeEnum = SessionTypeEnum.P2P;
        // sessionId is the receiving account and content is the text. Neither is checked here.
        IMMessage message = MessageBuilder.createTextMessage(intent, typeEnum, text);
        this.message = message;
        // Null config or extension leaves SDK defaults.
        if (customMessageConfig != null) {
            message.setConfig(customMessageConfig);
        }
        if (remoteExtension != null) {
            message.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
