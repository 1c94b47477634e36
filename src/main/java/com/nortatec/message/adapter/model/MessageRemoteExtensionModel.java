/*
 * Groups chat type, user name, avatar, type, content, a time stamp and a dev flag as public
 * fields. Each has an accessor pair that neither checks nor converts the value.
 */
package com.nortatec.message.adapter.model;

import com.lib.base.model.BaseModel;

public class MessageRemoteExtensionModel extends BaseModel {

    public String chatType;
    public String username;
    /**
     * A primitive long, so an unset time stamp reads as 0; its unit is whatever the writer stored.
     */
    public long timeStamp;
    public String avatar;
    public String type;
    public String content;
    /**
     * Read through isDev, the bean form for a boolean property, and false until set.
     */
    public boolean dev;


    public String getAvatar() {
        return avatar;
    }

    public String getChatType() {
        return chatType;
    }

    public String getContent() {
        return content;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public boolean isDev() {
        return dev;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDev(boolean dev) {
        this.dev = dev;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
