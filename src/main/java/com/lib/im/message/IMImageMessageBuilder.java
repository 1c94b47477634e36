/*
 * Turns IMImageMessageOptions into an SDK image message for a P2P session. filePath is wrapped in
 * a File, and the config and remote extension are applied only when set. The message goes into the
 * inherited message field, and build returns this.
 */
package com.lib.im.message;

import androidx.annotation.NonNull;

import com.lib.im.message.interfaces.IMMessageBuilder;
import com.lib.im.message.options.IMImageMessageOptions;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Map;

/**
 * 图片消息构建类
 */
public class IMImageMessageBuilder extends IMMessageBuilder {
    public IMImageMessageBuilder(@NonNull IMImageMessageOptions options) {
        super(options);
    }


    @Override
    public IMMessageBuilder build() {
        // The constructor takes only IMImageMessageOptions, which is why this cast holds.
        IMImageMessageOptions options = (IMImageMessageOptions) this.options;
        String file = options.filePath;
        String to = options.sessionId;
        CustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        SessionTypeEnum typeEnum = SessionTypeEnum.P2P;
        // A null filePath throws NullPointerException from the File constructor.
        File image = new File(file);
        IMMessage message = MessageBuilder.createImageMessage(to, typeEnum, image);
        this.message = message;
        if (customMessageConfig != null) {
            message.setConfig(customMessageConfig);
        }

        if (remoteExtension != null) {
            message.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
