/*
 * Produces revoke tip text, "<who>撤回了一条消息". Who is chosen from the operator account, the sender,
 * and the logged-in account held by IMUserInfoCache.
 */
package com.lib.im.helper;

import android.text.TextUtils;

import com.lib.im.cache.IMUserInfoCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageRevokeTip {
    /**
     * 获取提示
     */
    public static String getRevokeTipContent(IMMessage message, String opAccount) {
        // A null message yields an empty string.
        if (message == null) {
            return "";
        }
        String from = "";
        // Example: operator "b" and sender "a" count as a revoke by someone else, shown as 管理员. An
        // empty operator, or one equal to the sender, uses the sender's nickname.
        boolean isRevokeByFriend = !TextUtils.isEmpty(opAccount) && !opAccount.equals(message.getFromAccount());
        // 消息不是发送者本人撤回的
        if (isRevokeByFriend) {
            from = "管理员";
        } else {
            from = message.getFromNick();//发送者昵称
        }
        String currentAccount = IMUserInfoCache.getInstance().getCurrentLoginAccount();
        // 单聊显示“你”或“对方”
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            from = TextUtils.isEmpty(currentAccount) ? "" :
                    currentAccount.equals(TextUtils.isEmpty(opAccount) ? message.getFromAccount() : opAccount) ? "你" : "对方";
        }
        String tip = from + "撤回了一条消息";
        return tip;
    }
}
