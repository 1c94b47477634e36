package com.nortatec.message.http.response;

import com.lib.base.model.BaseModel;

/**
 * 消息分组：type 1 系统通知，2 订单通知
 */
public class MessageCategoryModel extends BaseModel {
    public int type;
    public String title;
    public int unread_count;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getUnread_count() {
        return unread_count;
    }
}
