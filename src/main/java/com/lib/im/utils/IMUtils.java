/*
 * Static wrappers over NIM SDK services. They cover login and logout, sending, resending, querying
 * and revoking messages, recent contacts and unread counts, and the current chatting account. They
 * also cover user-info fetches, kicking other clients, main-process checks and cache clearing.
 * Each method forwards to NIMSDK or NIMClient.getService. Where the SDK returns a future, the
 * caller's RequestCallback is attached to it. The class holds no state of its own.
 */
package com.lib.im.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * IM工具类
 */
public final class IMUtils {


    //--------------------------------------------登录、退出---------------------------------------------------------------

    /**
     * IM登录
     *
     * @param account    用户账号
     * @param token      生成的token
     * @param completion 回调函数，LoginInfo返回用户信息
     * @return 登录请求的future
     */
    public static AbortableFuture<LoginInfo> login(final String account, final String token, RequestCallback<LoginInfo> completion) {
        // The future is created first and the callback attached afterwards. completion may be
        // null, as the two-argument overload passes; the returned future is then the only way to
        // follow or abort the login.
        LoginInfo loginInfo = new LoginInfo(account, token);
        AbortableFuture<LoginInfo> loginRequest = NIMSDK.getAuthService().login(loginInfo);
        loginRequest.setCallback(completion);
        return loginRequest;
    }

    /**
     * 登录， 不关心结果
     */
    public static AbortableFuture login(String account, String token) {
        // Returns the raw AbortableFuture type, so callers lose the LoginInfo type parameter.
        return login(account, token, null);
    }

    /**
     * IM退出登录
     */
    public static void logout() {
        NIMSDK.getAuthService().logout();
    }


    //--------------------------------------------消息---------------------------------------------------------------------

    /**
     * 保存消息到本地
     */
    public static void saveMessageLocal(IMMessage message, boolean saveLocal, long serverTime) {
        // saveLocal and serverTime are passed to saveMessageToLocalEx unchanged. message is not
        // null-checked here, unlike in the send methods.
        NIMSDK.getMsgService().saveMessageToLocalEx(message, saveLocal, serverTime);
    }

    /**
     * 重新发送消息
     */
    public static void resendMessage(IMMessage message, RequestCallback<Void> completion) {
        // A null message returns silently, and completion is never invoked.
        if (message == null) {
            return;
        }
        // 以重发方式发送
        NIMSDK.getMsgService().sendMessage(message, true).setCallback(completion);
    }


    /**
     * 发送消息
     *
     * @param message    消息
     * @param completion 回调
     */
    public static void sendMessage(IMMessage message, RequestCallback<Void> completion) {
        if (message == null) {
            return;
        }
        // The false flag is the only difference from resendMessage, which passes true.
        NIMSDK.getMsgService().sendMessage(message, false).setCallback(completion);
    }


    /**
     * 更新消息状态
     */
    public static void updateMessageStatus(IMMessage message) {
        NIMSDK.getMsgService().updateIMMessageStatus(message);
    }

    /**
     * 发送消息已读回执
     * 不等回调函数
     */
    public static void sendMessageReceipt(String sessionId, IMMessage message) {
        NIMSDK.getMsgService().sendMessageReceipt(sessionId, message);
    }

    /**
     * 下载缩略图、语音附件、视频文件等
     */
    public static AbortableFuture downloadAttachment(IMMessage message, boolean thumb) {
        return NIMSDK.getMsgService().downloadAttachment(message, thumb);
    }

    //------内置属性------

    /**
     * 获取IM的总未读数
     *
     * @return 未读数
     */
    public static int getTotalUnreadCount() {
        return NIMSDK.getMsgService().getTotalUnreadCount();
    }

    /**
     * 获取本地历史消息
     *
     * @param anchor    查询锚点的消息, 开始查询的消息
     * @param direction 查询方向
     * @param limit     查询最大消息条数
     * @param byTime    传给SDK的布尔参数
     * @param completion    查询结果回调
     */
    public static void queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean byTime, RequestCallback<List<IMMessage>> completion) {
        // The SDK may return a null future. In that case completion is never called, so callers
        // must not wait on it unconditionally.
        InvocationFuture<List<IMMessage>> future = NIMSDK.getMsgService().queryMessageListEx(anchor, direction, limit, byTime);
        if (future != null) {
            future.setCallback(completion);
        }
    }

    /**
     * 按消息类型查询本地消息
     *
     * @param msgTypes   消息类型列表
     * @param anchor    查询锚点的消息
     * @param time      查询时间点
     * @param direction 查询方向
     * @param limit     查询最大消息条数
     * @param byTime    传给SDK的布尔参数
     * @param completion    查询结果回调
     */
    public static void queryMessageListByTypes(MsgTypeEnum[] msgTypes, IMMessage anchor, long time, QueryDirectionEnum direction, int limit, boolean byTime, RequestCallback<List<IMMessage>> completion){
        // Arrays.asList wraps msgTypes, and a null array throws NullPointerException before the
        // SDK is reached. As above, a null future leaves completion uncalled.
        InvocationFuture<List<IMMessage> > future = NIMSDK.getMsgService().queryMessageListByTypes(Arrays.asList(msgTypes), anchor, time, direction, limit, byTime);
        if (future != null) {
            future.setCallback(completion);
        }
    }


    /**
     * 是否需要处理消息回执【单聊】，固定返回false
     */
    public static boolean shouldHandleReceipt() {
        // Constant false, so any receipt handling gated on this check never runs.
        return false;
    }


    /**
     * 是否是发送的消息
     *
     * @param message 消息
     * @return 是or否
     */
    public static boolean isSendMessage(IMMessage message) {
        // A null message gives false rather than throwing. isReceivedMessage mirrors this with
        // MsgDirectionEnum.In, so a null message counts as neither sent nor received.
        return message != null && MsgDirectionEnum.Out == message.getDirect();
    }

    /**
     * 是否是接收的消息
     *
     * @param message 消息
     * @return true为接收，消息为空或为发送时false
     */
    public static boolean isReceivedMessage(IMMessage message) {
        return message != null && MsgDirectionEnum.In == message.getDirect();
    }

    /**
     * 获取存储消息记录
     */
    public static List<IMMessage> queryMessageByUuidBlock(List<String> uuid) {
        // The SDK result is returned unchanged, with no null or empty handling.
        return NIMSDK.getMsgService().queryMessageListByUuidBlock(uuid);
    }

    /**
     * 查询消息记录
     */
    public static IMMessage queryMessageByUuidBlock(String uuid) {
        // Wraps the single uuid in a one-element list to reuse the list query. It returns the
        // first match, or null when the SDK returns null or an empty list.
        List<String> uuidList = new ArrayList<>(1);
        uuidList.add(uuid);
        List<IMMessage> messageList = NIMSDK.getMsgService().queryMessageListByUuidBlock(uuidList);
        if (messageList != null && !messageList.isEmpty()) {
            return messageList.get(0);
        }
        return null;
    }

    /**
     * 消息撤回
     * @param message 对应的需要撤回的消息
     * @param callback  撤回结果回调
     */
    public static void revokeMessage(IMMessage message, RequestCallback<Void> callback) {
        // The callback is attached directly to the SDK future; message is not null-checked here.
        NIMSDK.getMsgService().revokeMessage(message).setCallback(callback);
    }


    //--------------------------------------------聊天记录---------------------------------------------------------------------


    /**
     * 拉取会话列表
     */
    public static void queryRecentContacts(RequestCallback<List<RecentContact>> callback){
        // Unlike the query methods above, the returned future is not checked for null before
        // setCallback.
        NIMSDK.getMsgService().queryRecentContacts().setCallback(callback);
    }



    /**
     * 删除会话列表保存的记录
     */
    public static void deleteRecentContact(String account,SessionTypeEnum type){
        // Calls deleteRecentContact2 and gives the caller no result.
        NIMSDK.getMsgService().deleteRecentContact2(account,type);
    }


    /**
     * 清楚会话列表未读数
     */
    public static void clearUnreadCount(String account,SessionTypeEnum type){
        NIMSDK.getMsgService().clearUnreadCount(account,type);
    }

    /**
     * 清楚所有会话列表未读数
     */
    public static void clearAllUnreadCount(){
        NIMSDK.getMsgService().clearAllUnreadCount();
    }


    //--------------------------------------------后台运行---------------------------------------------------------------------


    /**
     * 设置聊天窗口 None
     */
    public static void clearChattingAccount(){
        // Pairs the SDK constant MSG_CHATTING_ACCOUNT_NONE with SessionTypeEnum.None.
        // setChattingAccount below only ever sets a P2P session.
        NIMSDK.getMsgService().setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,SessionTypeEnum.None);
    }



    /**
     * 设置聊天窗口的消息会话
     */
    public static void setChattingAccount(String account){
        // The session type is always SessionTypeEnum.P2P, so other session types cannot be set
        // through this method.
        NIMSDK.getMsgService().setChattingAccount(account,SessionTypeEnum.P2P);
    }


    /**
     * 删除聊天记录
     */
    public static void deleteChattingHistory(IMMessage message){
        // A null message returns without touching the SDK.
        if (message == null) {
            return;
        }
        NIMSDK.getMsgService().deleteChattingHistory(message);
    }



    //--------------------------------------------用户信息---------------------------------------------------------------------


    /**
     * 获取用户信息, list
     */
    public static void fetchUserInfo(List<String> accounts, RequestCallback<List<NimUserInfo>> callback){
        // accounts is passed through unchanged, and callback receives the fetched NimUserInfo
        // list.
        NIMSDK.getUserService().fetchUserInfo(accounts).setCallback(callback);
    }


    //--------------------------------------------多端登录---------------------------------------------------------------------



    /**
     * 踢其他端
     */
    public static void kickOtherClient(OnlineClient client){
        if (client == null) {
            return;
        }
        // Uses NIMClient.getService(AuthService.class) rather than NIMSDK.getAuthService, which
        // login uses. A null client is ignored.
        NIMClient.getService(AuthService.class).kickOtherClient(client);
    }

    //--------------------------------------------多进程---------------------------------------------------------------------

    /**
     * 是否是主进程
     */
    public static boolean isMainProcess(@NonNull Context context) {
        // Delegates to NIMUtil, which decides from the given context whether the current process
        // is the main one.
        return NIMUtil.isMainProcess(context);
    }


    //--------------------------------------------缓存---------------------------------------------------------------------


    /**
     * 清楚缓存
     */
    public static void clearAllCache() {
        // Collects six cache directory types: IMAGE, VIDEO, THUMB, AUDIO, LOG and OTHER. A type
        // left out of this list keeps its files.
        List<DirCacheFileType> types = new ArrayList<DirCacheFileType>();
        types.add(DirCacheFileType.IMAGE);
        types.add(DirCacheFileType.VIDEO);
        types.add(DirCacheFileType.THUMB);
        types.add(DirCacheFileType.AUDIO);
        types.add(DirCacheFileType.LOG);
        types.add(DirCacheFileType.OTHER);
        // The two 0L arguments are passed to clearDirCache as given.
        NIMClient.getService(MiscService.class).clearDirCache(types, 0L, 0L);
    }

}
