/*
 * Sends a prepared IMMessage through the NIM message service and relays the result to an optional
 * callback. The message, resend flag and callback are set through setters before send().
 */
package com.lib.im.message;

import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 网易云信消息发送
 */
public class IMMessageSender {
    /**
     * Passed to sendMessage as its resend flag.
     */
    public boolean isResend;//是否为重发
    /**
     * Read when the SDK result arrives, not when send() is called. Replacing it after send()
     * changes who is notified, and setting it to null silences the result.
     */
    public RequestCallback<Void> callback;
    public IMMessage message;


    public void setResend(boolean resend) {
        isResend = resend;
    }

    public void setCallback(RequestCallback<Void> callback) {
        this.callback = callback;
    }

    public void setImMessage(IMMessage message) {
        this.message = message;
    }

    public void send() {
        // Without a message nothing is sent and no callback fires.
        if (message == null) {
            return;
        }
        NIMSDK.getMsgService()
                .sendMessage(message, isResend)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if (callback != null) {
                            callback.onSuccess(param);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }
}
