// Stand-in for the NetEase NIM IM SDK's MsgService (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** chatting account meaning "no conversation open" */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    void updateIMMessageStatus(IMMessage message);

    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);

    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);

    InvocationFuture<Void> revokeMessage(IMMessage message);

    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long time, QueryDirectionEnum direction, int limit, boolean asc);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    void deleteChattingHistory(IMMessage message);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    void clearAllUnreadCount();

    void setChattingAccount(String account, SessionTypeEnum sessionType);
}
