package com.nortatec.message.http.response;

import com.lib.base.model.BaseModel;

/**
 * 通知消息（系统通知 / 订单通知）。is_read: 0 未读, 1 已读。
 */
public class MessageModel extends BaseModel {
    public int id;
    public int is_read;
    public String title;
    public String content;
    public String cover;
    public String url;
    public String edit_time;

    public int getId() {
        return id;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getEdit_time() {
        return edit_time;
    }
}
