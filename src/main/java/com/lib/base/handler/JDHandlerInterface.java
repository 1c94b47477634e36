package com.lib.base.handler;

import android.os.Message;

/**
 * Implemented by the receiver of Android Message objects passed to dealMessage.
 */
public interface JDHandlerInterface {

    /**
     * 处理消息
     *
     * @param msg 消息
     */
    void dealMessage(Message msg);
}
