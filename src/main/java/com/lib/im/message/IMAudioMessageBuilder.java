/*
 * Turns IMAudioMessageOptions into an SDK audio message for a P2P session. The file path becomes a
 * File and the duration is passed straight through. Config and remote extension are applied only
 * when set. The message is stored in the inherited message field, and build returns this for
 * chaining.
 */
package com.lib.im.message;

import androidx.annotation.NonNull;

import com.lib.im.message.interfaces.IMMessageBuilder;
import com.lib.im.message.options.IMAudioMessageOptions;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Map;

/**
 * 音频消息构建类
 */
public class IMAudioMessageBuilder extends IMMessageBuilder {

    public IMAudioMessageBuilder(@NonNull IMAudioMessageOptions options) {
        super(options);
    }

    @Override
    public IMMessageBuilder build() {
        // The constructor takes only IMAudioMessageOptions, which is why this cast holds.
        IMAudioMessageOptions options = (IMAudioMessageOptions) this.options;
        String file = options.filePath;
        String to = options.sessionId;
        long duration = options.duration;
        CustomMessageConfig customMessageConfig = options.customMessageConfig;
        Map<String, Object> remoteExtension = options.remoteExtension;
        // A null filePath throws NullPointerException from the File constructor.
        File audio = new File(file);
        // The session type is always P2P, whatever sessionId refers to.
        SessionTypeEnum typeEnum = SessionTypeEnum.P2P;
        IMMessage message = MessageBuilder.createAudioMessage(to, typeEnum, audio, duration);
        this.message = message;
        // A null config or extension leaves the SDK's defaults on the message.
        if (customMessageConfig != null) {
            message.setConfig(customMessageConfig);
        }

        if (remoteExtension != null) {
            message.setRemoteExtension(remoteExtension);
        }
        return this;
    }
}
