/*
 * Abstract base that turns an options object into an SDK IMMessage and hands it to a sender. A
 * subclass assigns the public message field in build(). createSender then copies that message,
 * together with the options' callback and resend flag, into a new IMMessageSender. getMessage can
 * merge a default push payload into the message before returning it. Both methods read message as
 * it currently stands, so build() is expected to run first.
 */
package com.lib.im.message.interfaces;

import com.lib.im.message.IMMessageSender;
import com.lib.im.message.options.IMBaseMessageOptions;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class IMMessageBuilder {
    /**
     * The constructor leaves this unset; it stays null until a subclass's build() assigns it.
     */
    public IMMessage message;
    public IMBaseMessageOptions options;

    public IMMessageBuilder(IMBaseMessageOptions options) {
        this.options = options;
    }

    public abstract IMMessageBuilder build();

    /**
     * Reads options without a null check, unlike getMessage, and passes along whatever message
     * holds, which is null if build() has not run.
     */
    public IMMessageSender createSender(){
        boolean resend = options.isResend;
        RequestCallback<Void> callback = options.callback;

        IMMessageSender sender = new IMMessageSender();
        sender.setImMessage(message);
        sender.setCallback(callback);
        sender.setResend(resend);
        return sender;
    }

    /**
     * 获取构建后的消息对象
     */
    public IMMessage getMessage(){
        // With a null options object, or with isWithPushPayload false, the message comes back
        // untouched. Otherwise a missing payload is replaced by the default map, and an existing
        // one keeps its entries, except that putAll overwrites any "url" key. The merge runs again
        // on every call.
        if (options != null && options.isWithPushPayload) {
            Map<String, Object> map = message.getPushPayload();
            if (map == null) {
                message.setPushPayload(getDefaultPushPayload());
            } else {
                map.putAll(getDefaultPushPayload());
            }
        }
        return message;
    }

    /**
     * Builds a new one-entry map on each call, whose "url" value ends with the sender account; for
     * account "a1" the value ends with "accid=a1".
     */
    private Map<String, Object> getDefaultPushPayload(){
        Map<String, Object> map = new HashMap<>();
        map.put("url", "jd.message.goService?accid=" + message.getFromAccount());
        return map;
    }
}
