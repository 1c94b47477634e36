/*
 * Binds and removes a JPush alias for an account. Each call builds an alias bean, stores it in the
 * TagAliasOperatorHelper singleton under the current shared sequence number, and sends that same
 * number to JPushInterface. JPushMsgReceiver later passes the alias result back to that helper.
 */
package com.nortatec.lib.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush 相关操作
 *
 */
public class JPushManager {

    /**
     * 绑定 JPush 账号
     *
     * @param context  Context
     * @param account 账号
     */
    public static void bindAccount(Context context, String account) {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.isAliasAction = true;
        // 1: 设置别名
        tagAliasBean.action = 1;
        tagAliasBean.alias = account;
        int sequence = TagAliasOperatorHelper.sequence;
        TagAliasOperatorHelper.getInstance().put(sequence, tagAliasBean);
        JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
        // The counter advances only after the SDK call, so the stored bean and the request share
        // one number and the next call gets the next one.
        TagAliasOperatorHelper.sequence++;
    }

    /**
     * 删除 JPush 账号
     *
     * @param context Context
     * @param account 账号
     */
    public static void deleteAccount(Context context, String account) {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.isAliasAction = true;
        // 2: 删除别名
        tagAliasBean.action = 2;
        tagAliasBean.alias = account;
        int sequence = TagAliasOperatorHelper.sequence;
        TagAliasOperatorHelper.getInstance().put(sequence, tagAliasBean);
        // deleteAlias takes no alias argument, so the account is kept only in the bean stored
        // under this sequence.
        JPushInterface.deleteAlias(context, sequence);
        TagAliasOperatorHelper.sequence++;
    }

}
