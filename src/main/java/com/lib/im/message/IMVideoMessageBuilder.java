/*
 * Turns IMVideoMessageOptions into an SDK video message for a P2P session, passing duration, width
 * and height straight through. The file path becomes a File, and the config and remote extension
 * are applied only when present. The result is stored in the inherited message field, and build
 * returns this.
 */
package com.lib.im.message;

import androidx.annotation.NonNull;

import com.lib.im.message.interfaces.IMMessageBuilder;
import com.lib.im.message.options.IMVideoMessageOptions;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Map;

/**
 * 视频消息构建类
 */
public class IMVideoMessageBuilder extends IMMessageBuilder {
    public IMVideoMessageBuilder(@NonNull IMVideoMessageOptions options) {
        super(options);
    }

    @Override
    public IMMessageBuilder build() {
        // The constructor takes only IMVideoMessageOptions, which is why this cast holds.
        IMVideoMessageOptions options = (IMVideoMessageOptions) this.options;
        String file = options.filePath;
        String to = options.sessionId;
        long duration = options.duration;
        int width = options.width;
        int height = options.height;
        CustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        // A null filePath throws NullPointerException from the File constructor.
        File video = new File(file);
        SessionTypeEnum typeEnum = SessionTypeEnum.P2P;
        // Duration, width and height are not checked or converted here. Zero or negative values
        // reach the SDK unchanged.
        IMMessage message = MessageBuilder.createVideoMessage(to,
                typeEnum,
                video,
                duration,
                width,
                height, "");
        this.message = message;
        // Null config or extension keeps the SDK defaults.
        if (customMessageConfig != null) {
            message.setConfig(customMessageConfig);
        }

        if (remoteExtension != null) {
            message.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
