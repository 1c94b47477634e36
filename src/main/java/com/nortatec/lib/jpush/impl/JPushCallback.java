/*
 * Declares callbacks for received custom and notification pushes and for clicks on them, which
 * carry an extra string.
 */
package com.nortatec.lib.jpush.impl;

public interface JPushCallback {

    // 收到透传给APP的自定义消息
    void receiveCustomPush();

    // 收到透传给APP的通知消息
    void receiveNotificationPush();

    // 用户点击了透传给APP的自定义消息
    void doClickCustomMessage(String extra);

    // 用户点击了通知消息
    void doClickNotificationMessage(String extra);
}
