package com.nortatec.message.http.response;

import com.lib.base.model.BaseModel;

/**
 * 客服账号；accid 为云信账号，用于打开聊天。
 */
public class CustomServerModel extends BaseModel {
    public String accid;
    public String username;
    public String avatar;

    public String getAccid() {
        return accid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
