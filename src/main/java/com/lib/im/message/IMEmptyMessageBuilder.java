/*
 * Builds an SDK empty message for a P2P session, stamped with the current time. It applies the
 * optional config and remote extension from the base options and stores the result in the
 * inherited message field for chaining.
 */
package com.lib.im.message;

import androidx.annotation.NonNull;

import com.lib.im.message.interfaces.IMMessageBuilder;
import com.lib.im.message.options.IMBaseMessageOptions;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * 空消息构建类
 */
public class IMEmptyMessageBuilder extends IMMessageBuilder {
    public IMEmptyMessageBuilder(@NonNull IMBaseMessageOptions options) {
        super(options);
    }

    @Override
    public IMMessageBuilder build() {
        String to = options.sessionId;
        CustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        // The time is taken when build runs, so each build call gives a new timestamp rather than
        // one fixed at construction.
        long time = System.currentTimeMillis();
        IMMessage message = MessageBuilder.createEmptyMessage(to, SessionTypeEnum.P2P, time);
        this.message = message;
        // Null config or extension is skipped, and the SDK defaults stay.
        if (customMessageConfig != null) {
            message.setConfig(customMessageConfig);
        }
        if (remoteExtension != null) {
            message.setRemoteExtension(remoteExtension);
        }
        return this;
    }


}
