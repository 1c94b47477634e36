/*
 * Plain public fields shared by the options of every message type, set by callers and read during
 * building and sending. IMMessageBuilder reads isResend and callback when it creates a sender, and
 * reads isWithPushPayload when it returns the message. A new instance starts with resend off and
 * push payload on.
 */
package com.lib.im.message.options;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;

import java.util.Map;

public class IMBaseMessageOptions {
    /**
     * 会话id
     */
    public String sessionId;
    /**
     * 消息内容
     */
    public String content;
    /**
     * 扩展字段
     */
    public Map<String, Object> remoteExtension;
    /**
     * 定制化消息配置项
     */
    public CustomMessageConfig customMessageConfig;
    /**
     * 当前消息是否为重发消息
     */
    public boolean isResend = false;
    /**
     * 消息发送回调
     */
    public RequestCallback<Void> callback;
    /**
     * 是否有推送内容(push payload)，默认有。
     */
    public boolean isWithPushPayload = true;

}
