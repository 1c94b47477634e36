/*
 * Builds NIM IMMessage objects for a session. Each method fills an options object, passes it to
 * the matching builder method on the IMMessageManager singleton, calls build and returns the
 * resulting message. The time and tip variants then adjust the built message directly.
 */
package com.lib.base.nim;

import com.lib.im.IMMessageManager;
import com.lib.im.message.options.IMAudioMessageOptions;
import com.lib.im.message.options.IMBaseMessageOptions;
import com.lib.im.message.options.IMImageMessageOptions;
import com.lib.im.message.options.IMTextMessageOptions;
import com.lib.im.message.options.IMVideoMessageOptions;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class IMMessageFactory {
    public static IMMessage createTextMessage(String sessionId, String content) {
        IMTextMessageOptions options = new IMTextMessageOptions();
        options.sessionId = sessionId;
        options.content = content;
        return IMMessageManager.getInstance().withTextMessage(options).build().getMessage();
    }

    /**
     * Width, height and duration are copied into the options as given; no check of sizes or
     * duration happens here.
     */
    public static IMMessage createVideoMessage(String sessionId, String videoPath, long duration, int width, int height) {
        IMVideoMessageOptions options = new IMVideoMessageOptions();
        options.sessionId = sessionId;
        options.duration = duration;
        options.filePath = videoPath;
        options.width = width;
        options.height = height;
        return IMMessageManager.getInstance().withVideoMessage(options).build().getMessage();
    }

    /**
     * Builds a time-divider tip message: the content is set again on the built message, its status
     * is forced to success, and its remote extension tags it with messageType MessageTime.
     */
    public static IMMessage createTimeMessage(String sessionId, String content) {
        IMTextMessageOptions options = new IMTextMessageOptions();
        options.sessionId = sessionId;
        options.content = content;
        IMMessage imMessage = IMMessageManager.getInstance().withTipMessage(options).build().getMessage();
        imMessage.setContent(content);
        imMessage.setStatus(MsgStatusEnum.success);
        Map<String, Object> remoteExt = new HashMap<>();
        remoteExt.put("messageType", "MessageTime");
        imMessage.setRemoteExtension(remoteExt);
        // This config turns off unread counting, persistence and history for the divider, so it
        // does not count as unread or get stored in message history.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        config.enablePersist = false;
        config.enableHistory = false;
        imMessage.setConfig(config);
        return imMessage;
    }

    /**
     * The caller's config goes into the options and is then set directly on the built message,
     * replacing whatever config the builder attached; a null argument is passed through as it is.
     */
    public static IMMessage createTipMessage(String sessionId, String content, CustomMessageConfig customMessageConfig) {
        IMTextMessageOptions options = new IMTextMessageOptions();
        options.sessionId = sessionId;
        options.content = content;
        options.customMessageConfig = customMessageConfig;
        IMMessage imMessage = IMMessageManager.getInstance().withTipMessage(options).build().getMessage();
        imMessage.setContent(content);
        imMessage.setStatus(MsgStatusEnum.success);
        imMessage.setConfig(customMessageConfig);
        return imMessage;
    }

    /**
     * Builds an empty message that carries only the session id, with no content or attachment.
     */
    public static IMMessage createAnchorMessage(String sessionId) {
        IMBaseMessageOptions options = new IMBaseMessageOptions();
        options.sessionId = sessionId;
        return IMMessageManager.getInstance().withEmptyMessage(options).build().getMessage();
    }

    /**
     * The image path is passed as filePath; nothing here checks that the file exists.
     */
    public static IMMessage createImageMessage(String sessionId, String imagePath) {
        IMImageMessageOptions options = new IMImageMessageOptions();
        options.sessionId = sessionId;
        options.filePath = imagePath;
        return IMMessageManager.getInstance().withImageMessage(options).build().getMessage();
    }

    public static IMMessage createAudioMessage(String sessionId, String audioPath, long duration) {
        IMAudioMessageOptions options = new IMAudioMessageOptions();
        options.sessionId = sessionId;
        options.duration = duration;
        options.filePath = audioPath;
        return IMMessageManager.getInstance().withAudioMessage(options).build().getMessage();
    }
}
