// Stand-in for the NetEase NIM IM SDK's client engine and its IM server (not served by any registry in a usable version): one in-process store behind the services this app calls.
package com.netease.nimlib.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client side keeps, per account, a local message store, unread counts and the users it has
 * fetched. The server side keeps the user table, the messages waiting for accounts that are
 * not logged in here and each account's clients on other devices. Observers and callbacks run
 * on the main thread, after the call that caused them has returned.
 */
public final class LocalIM implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        UserService, UserServiceObserve, MiscService {

    public static final int CODE_SUCCESS = 200;
    /** empty account or token */
    public static final int CODE_BAD_LOGIN = 302;
    /** message not in the store */
    public static final int CODE_NOT_FOUND = 404;
    /** revoke asked after the revoke window */
    public static final int CODE_REVOKE_OVERDUE = 508;
    /** not logged in, or the attachment's file is missing */
    public static final int CODE_LOCAL_FAILURE = 1000;
    /** how long a sent message may be revoked */
    public static final long REVOKE_WINDOW_MS = 2 * 60 * 1000L;

    private static final String CHANNEL_ID = "nim_message";

    private static final LocalIM INSTANCE = new LocalIM();

    public static LocalIM get() {
        return INSTANCE;
    }

    /** One account's local data. */
    private static class Store {
        final List<MessageImpl> messages = new ArrayList<>();
        final Map<String, Integer> unread = new HashMap<>();
        /** a deleted conversation stays hidden until a newer message arrives */
        final Map<String, Long> deletedBefore = new HashMap<>();
        final Map<String, NimUserInfo> users = new LinkedHashMap<>();
        final Map<String, Long> receiptTimes = new HashMap<>();
    }

    private Handler handler;
    private Context context;
    private SDKOptions options = new SDKOptions();
    private LoginInfo autoLoginInfo;
    private boolean notificationEnabled;

    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;

    private final Map<String, Store> stores = new HashMap<>();
    // server side
    private final Map<String, NimUserInfo> serverUsers = new HashMap<>();
    private final Map<String, List<MessageImpl>> inbox = new HashMap<>();
    /** per account, its clients logged in on other devices */
    private final Map<String, List<OnlineClient>> otherClients = new HashMap<>();

    private final List<Observer<StatusCode>> onlineStatusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<OnlineClient>>> otherClientsObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<LoginSyncStatus>> syncObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<RevokeMsgNotification>> revokeObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<RecentContact>> contactDeletedObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<NimUserInfo>>> userInfoObservers = new CopyOnWriteArrayList<>();

    private LocalIM() {
    }

    void post(Runnable runnable) {
        synchronized (this) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(runnable);
    }

    /** Tells the observers registered at the time the event is handed out. */
    private <T> void notifyAll(List<Observer<T>> observers, T event) {
        post(() -> {
            for (Observer<T> observer : observers) {
                observer.onEvent(event);
            }
        });
    }

    private static <T> void register(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    private Store store() {
        return storeOf(account);
    }

    private Store storeOf(String owner) {
        Store store = stores.get(owner);
        if (store == null) {
            store = new Store();
            stores.put(owner, store);
        }
        return store;
    }

    private boolean isLoggedIn() {
        return account != null && status == StatusCode.LOGINED;
    }

    private void setStatus(StatusCode code) {
        status = code;
        notifyAll(onlineStatusObservers, code);
    }

    // ------------------------------------------------------------------ client setup

    public synchronized void config(Context context, LoginInfo info, SDKOptions options) {
        this.context = context == null ? null : context.getApplicationContext();
        this.options = options == null ? new SDKOptions() : options;
        this.autoLoginInfo = info;
    }

    /** Logs in again with the account handed to config, as the SDK does on start. */
    public synchronized void initSDK() {
        if (autoLoginInfo != null && account == null) {
            doLogin(autoLoginInfo);
        }
    }

    public synchronized void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    public synchronized String getAccount() {
        return account;
    }

    /** Root of the cache folders: sdkStorageRootPath, or the app's cache dir. */
    public synchronized File getStorageRoot() {
        if (!TextUtils.isEmpty(options.sdkStorageRootPath)) {
            return new File(options.sdkStorageRootPath);
        }
        if (context != null) {
            return new File(context.getCacheDir(), "nim");
        }
        return new File(System.getProperty("java.io.tmpdir"), "nim");
    }

    public File getCacheDir(DirCacheFileType type) {
        File dir = new File(getStorageRoot(), type.name().toLowerCase());
        dir.mkdirs();
        return dir;
    }

    // ------------------------------------------------------------------ server side hooks

    /** Adds or changes a user on the server; a copy already fetched is updated and announced. */
    public synchronized void putUser(String userAccount, String name, String avatar) {
        NimUserInfo info = new NimUserInfo(userAccount, name, avatar);
        serverUsers.put(userAccount, info);
        if (account != null && store().users.containsKey(userAccount)) {
            store().users.put(userAccount, info);
            notifyAll(userInfoObservers, Collections.singletonList(info));
        }
    }

    /**
     * A text message sent by another account (e.g. a customer-service agent) through the server.
     * It reaches `to` now if `to` is logged in here, or waits on the server until it logs in.
     */
    public synchronized IMMessage deliverText(String from, String to, String text) {
        MessageImpl message = new MessageImpl(to, SessionTypeEnum.P2P, MsgTypeEnum.text);
        message.fromAccount = from;
        message.fromNick = nickOf(from);
        message.content = text;
        message.status = MsgStatusEnum.success;
        message.serverId = message.uuid;
        route(message);
        return message;
    }

    /**
     * Another device logs in with `owner`'s account. The other-client observers are told now if
     * `owner` is logged in here, or when it logs in.
     */
    public synchronized OnlineClient loginOtherClient(String owner, String os, int clientType) {
        OnlineClient client = new OnlineClient(os, clientType, System.currentTimeMillis());
        otherClientsOf(owner).add(client);
        if (owner.equals(account) && isLoggedIn()) {
            notifyAll(otherClientsObservers, new ArrayList<>(otherClientsOf(owner)));
        }
        return client;
    }

    private List<OnlineClient> otherClientsOf(String owner) {
        return otherClients.computeIfAbsent(owner, key -> new ArrayList<>());
    }

    /** Forgets every account, message and observer (for tests). */
    public synchronized void reset() {
        handler = null;
        context = null;
        notificationEnabled = false;
        account = null;
        status = StatusCode.UNLOGIN;
        chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
        autoLoginInfo = null;
        options = new SDKOptions();
        otherClients.clear();
        stores.clear();
        serverUsers.clear();
        inbox.clear();
        onlineStatusObservers.clear();
        otherClientsObservers.clear();
        syncObservers.clear();
        receiveObservers.clear();
        statusObservers.clear();
        revokeObservers.clear();
        contactDeletedObservers.clear();
        userInfoObservers.clear();
    }

    private String nickOf(String userAccount) {
        NimUserInfo info = serverUsers.get(userAccount);
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : userAccount;
    }

    /** The server hands a sent message to its receiver. */
    private void route(MessageImpl sent) {
        MessageImpl copy = sent.copyForReceiver();
        String to = sent.sessionId;
        if (to.equals(account) && isLoggedIn()) {
            receive(copy);
        } else {
            List<MessageImpl> waiting = inbox.get(to);
            if (waiting == null) {
                waiting = new ArrayList<>();
                inbox.put(to, waiting);
            }
            waiting.add(copy);
        }
    }

    /** The logged-in account gets messages. */
    private void receive(MessageImpl... messages) {
        Store store = store();
        List<IMMessage> list = new ArrayList<>();
        for (MessageImpl message : messages) {
            if (message.persists()) {
                store.messages.add(message);
            }
            if (message.countsUnread() && !message.sessionId.equals(chattingAccount)) {
                Integer count = store.unread.get(message.sessionId);
                store.unread.put(message.sessionId, count == null ? 1 : count + 1);
            }
            list.add(message);
        }
        notifyAll(receiveObservers, list);
        showNotification(list);
    }

    private void showNotification(List<IMMessage> messages) {
        // Of the status bar notification config, only the entrance activity and the fold style are
        // read in this stub; the NIM SDK also applies its other settings, such as ring and
        // vibrate, which are ignored here.
        Class<? extends android.app.Activity> entrance = options.statusBarNotificationConfig == null
                ? null : options.statusBarNotificationConfig.notificationEntrance;
        if (!notificationEnabled || context == null || entrance == null) {
            return;
        }
        ArrayList<IMMessage> shown = new ArrayList<>();
        for (IMMessage message : messages) {
            if (!message.getSessionId().equals(chattingAccount)
                    && (((MessageImpl) message).config == null || ((MessageImpl) message).config.enablePush)) {
                shown.add(message);
            }
        }
        if (shown.isEmpty()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        IMMessage last = shown.get(shown.size() - 1);
        Intent intent = new Intent(context, entrance);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", shown);
        boolean perContact = options.statusBarNotificationConfig.notificationFoldStyle == NotificationFoldStyle.CONTACT;
        int id = perContact ? last.getSessionId().hashCode() : 0;
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_action_chat)
                .setContentTitle(last.getFromNick())
                .setContentText(summaryOf(last))
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(id, builder.build());
    }

    static String summaryOf(IMMessage message) {
        switch (message.getMsgType()) {
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case video:
                return "[视频]";
            default:
                return message.getContent() == null ? "" : message.getContent();
        }
    }

    // ------------------------------------------------------------------ AuthService

    @Override
    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        return doLogin(info);
    }

    private LocalFuture<LoginInfo> doLogin(LoginInfo info) {
        // Any non-empty account and token logs in here, and the status reaches LOGINED before this
        // call returns. In the NIM SDK, the server checks the token and answers later. An account
        // the server side has never seen is created on the spot, with its account as its name.
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            setStatus(StatusCode.PWD_ERROR);
            return LocalFuture.failed(CODE_BAD_LOGIN);
        }
        setStatus(StatusCode.LOGINING);
        account = info.getAccount();
        chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
        if (!serverUsers.containsKey(account)) {
            serverUsers.put(account, new NimUserInfo(account, account, null));
        }
        setStatus(StatusCode.LOGINED);
        // Messages that waited on the server arrive as the login syncs.
        notifyAll(syncObservers, LoginSyncStatus.BEGIN_SYNC);
        List<MessageImpl> waiting = inbox.remove(account);
        if (waiting != null && !waiting.isEmpty()) {
            receive(waiting.toArray(new MessageImpl[0]));
        }
        notifyAll(syncObservers, LoginSyncStatus.SYNC_COMPLETED);
        if (!otherClientsOf(account).isEmpty()) {
            notifyAll(otherClientsObservers, new ArrayList<>(otherClientsOf(account)));
        }
        return LocalFuture.success(info);
    }

    @Override
    public synchronized void logout() {
        if (account == null) {
            return;
        }
        account = null;
        autoLoginInfo = null;
        chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
        setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public synchronized InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        if (!isLoggedIn()) {
            return LocalFuture.failed(CODE_LOCAL_FAILURE);
        }
        if (!otherClientsOf(account).remove(client)) {
            return LocalFuture.failed(CODE_NOT_FOUND);
        }
        notifyAll(otherClientsObservers, new ArrayList<>(otherClientsOf(account)));
        return LocalFuture.success(null);
    }

    // ------------------------------------------------------------------ AuthServiceObserver

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        register(onlineStatusObservers, observer, register);
    }

    /** A new observer is told the clients already online elsewhere (the app registers after login). */
    @Override
    public synchronized void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        boolean added = register && observer != null && !otherClientsObservers.contains(observer);
        register(otherClientsObservers, observer, register);
        if (added && isLoggedIn() && !otherClientsOf(account).isEmpty()) {
            List<OnlineClient> clients = new ArrayList<>(otherClientsOf(account));
            post(() -> observer.onEvent(clients));
        }
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        register(syncObservers, observer, register);
    }

    // ------------------------------------------------------------------ MsgService

    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        MessageImpl msg = (MessageImpl) message;
        Store store = isLoggedIn() ? store() : null;
        if (store != null && msg.persists() && !store.messages.contains(msg)) {
            store.messages.add(msg);
        }
        msg.status = MsgStatusEnum.sending;
        int failure = 0;
        if (store == null) {
            failure = CODE_LOCAL_FAILURE;
        } else if (msg.attachment instanceof FileAttachment && ((FileAttachment) msg.attachment).getPath() == null) {
            // the file to upload is gone
            msg.attachStatus = AttachStatusEnum.fail;
            failure = CODE_LOCAL_FAILURE;
        }
        if (failure != 0) {
            msg.status = MsgStatusEnum.fail;
            notifyAll(statusObservers, msg);
            return LocalFuture.failed(failure);
        }
        msg.fromAccount = account;
        msg.fromNick = nickOf(account);
        // Nothing is uploaded in this stub. An attachment whose file path is set is marked
        // transferred at once, while the NIM SDK first uploads the file and reports progress as it
        // goes.
        if (msg.attachment != null) {
            msg.attachStatus = AttachStatusEnum.transferred;
        }
        if (msg.serverId == null) {
            msg.serverId = msg.uuid;
        }
        msg.status = MsgStatusEnum.success;
        deletedContactSeen(store, msg);
        notifyAll(statusObservers, msg);
        route(msg);
        return LocalFuture.success(null);
    }

    /** A new message brings a deleted conversation back. */
    private void deletedContactSeen(Store store, MessageImpl msg) {
        Long deleted = store.deletedBefore.get(msg.sessionId);
        if (deleted != null && msg.time > deleted) {
            store.deletedBefore.remove(msg.sessionId);
        }
    }

    @Override
    public synchronized InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        if (account == null) {
            return LocalFuture.failed(CODE_LOCAL_FAILURE);
        }
        MessageImpl msg = (MessageImpl) message;
        msg.time = time;
        if (msg.fromAccount == null) {
            msg.fromAccount = account;
            msg.fromNick = nickOf(account);
        }
        Store store = store();
        if (!store.messages.contains(msg)) {
            store.messages.add(msg);
        }
        deletedContactSeen(store, msg);
        if (notify) {
            notifyAll(receiveObservers, Collections.singletonList(message));
        }
        return LocalFuture.success(null);
    }

    @Override
    public synchronized void updateIMMessageStatus(IMMessage message) {
        if (account == null || message == null) {
            return;
        }
        for (MessageImpl stored : store().messages) {
            if (stored.isTheSame(message)) {
                stored.status = message.getStatus();
                return;
            }
        }
    }

    @Override
    public synchronized InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        if (!isLoggedIn() || message == null) {
            return LocalFuture.failed(CODE_LOCAL_FAILURE);
        }
        Long before = store().receiptTimes.get(sessionId);
        if (before == null || before < message.getTime()) {
            store().receiptTimes.put(sessionId, message.getTime());
        }
        // The peer's sent copies up to this message are read by us.
        Store peer = stores.get(sessionId);
        // No receipt is sent to anyone in this stub. The peer's stored sent copies are switched to
        // read in place, and no observer is told. The NIM SDK instead reports the receipt to the
        // sender through its message receipt observer.
        if (peer != null) {
            for (MessageImpl sent : peer.messages) {
                if (sent.direct == MsgDirectionEnum.Out && account.equals(sent.sessionId)
                        && sent.time <= message.getTime() && sent.status == MsgStatusEnum.success) {
                    sent.status = MsgStatusEnum.read;
                }
            }
        }
        return LocalFuture.success(null);
    }

    @Override
    public synchronized AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        MessageImpl msg = (MessageImpl) message;
        // Files are not uploaded anywhere: the attachment is where the sender's file lies.
        boolean there = msg.attachment instanceof FileAttachment && ((FileAttachment) msg.attachment).getPath() != null;
        msg.attachStatus = there ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
        notifyAll(statusObservers, message);
        return there ? LocalFuture.success(null) : LocalFuture.failed(CODE_NOT_FOUND);
    }

    @Override
    public synchronized InvocationFuture<Void> revokeMessage(IMMessage message) {
        if (!isLoggedIn() || message == null) {
            return LocalFuture.failed(CODE_LOCAL_FAILURE);
        }
        MessageImpl msg = (MessageImpl) message;
        if (msg.serverId == null || !store().messages.contains(msg)) {
            return LocalFuture.failed(CODE_NOT_FOUND);
        }
        if (System.currentTimeMillis() - msg.time > REVOKE_WINDOW_MS) {
            return LocalFuture.failed(CODE_REVOKE_OVERDUE);
        }
        store().messages.remove(msg);
        String to = msg.sessionId;
        // A copy still waiting on the server is simply dropped.
        List<MessageImpl> waiting = inbox.get(to);
        if (waiting != null) {
            for (int i = waiting.size() - 1; i >= 0; i--) {
                if (msg.serverId.equals(waiting.get(i).serverId)) {
                    waiting.remove(i);
                }
            }
        }
        // A delivered copy is taken out of the receiver's store, who is told if logged in here.
        Store receiver = stores.get(to);
        if (receiver != null) {
            for (int i = receiver.messages.size() - 1; i >= 0; i--) {
                MessageImpl copy = receiver.messages.get(i);
                if (copy != msg && msg.serverId.equals(copy.serverId)) {
                    receiver.messages.remove(i);
                    Integer count = receiver.unread.get(copy.sessionId);
                    if (count != null && count > 0 && copy.status != MsgStatusEnum.read) {
                        receiver.unread.put(copy.sessionId, count - 1);
                    }
                    if (to.equals(account)) {
                        notifyAll(revokeObservers, new RevokeMsgNotification(copy, account));
                    }
                }
            }
        }
        return LocalFuture.success(null);
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                          int limit, boolean asc) {
        if (account == null || anchor == null) {
            return LocalFuture.failed(CODE_LOCAL_FAILURE);
        }
        return LocalFuture.success(query(null, anchor, 0, direction, limit, asc));
    }

    /**
     * Media of one conversation from the anchor back (QUERY_OLD) or forward (QUERY_NEW) as far as
     * `time`; 0 means no bound.
     */
    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long time,
                                                                               QueryDirectionEnum direction, int limit, boolean asc) {
        if (account == null || anchor == null) {
            return LocalFuture.failed(CODE_LOCAL_FAILURE);
        }
        return LocalFuture.success(query(types, anchor, time, direction, limit, asc));
    }

    private List<IMMessage> query(List<MsgTypeEnum> types, IMMessage anchor, long bound,
                                  QueryDirectionEnum direction, int limit, boolean asc) {
        List<MessageImpl> session = sessionMessages(anchor.getSessionId());
        int anchorIndex = session.indexOf(anchor);
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        List<IMMessage> found = new ArrayList<>();
        for (int i = 0; i < session.size(); i++) {
            MessageImpl m = session.get(i);
            boolean side;
            if (anchorIndex >= 0) {
                side = old ? i < anchorIndex : i > anchorIndex;
            } else {
                side = old ? m.time <= anchor.getTime() : m.time >= anchor.getTime();
            }
            boolean inBound = bound <= 0 || (old ? m.time >= bound : m.time <= bound);
            if (side && inBound && (types == null || types.contains(m.msgType))) {
                found.add(m);
            }
        }
        // The `limit` messages nearest to the anchor.
        if (limit >= 0 && found.size() > limit) {
            found = old ? new ArrayList<>(found.subList(found.size() - limit, found.size()))
                    : new ArrayList<>(found.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(found);
        }
        return found;
    }

    /** The conversation's stored messages, oldest first. */
    private List<MessageImpl> sessionMessages(String sessionId) {
        List<MessageImpl> list = new ArrayList<>();
        for (MessageImpl m : store().messages) {
            if (m.sessionId.equals(sessionId)) {
                list.add(m);
            }
        }
        // stable: equal times keep their store order
        Collections.sort(list, (a, b) -> Long.compare(a.time, b.time));
        return list;
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        if (account == null || uuids == null) {
            return list;
        }
        for (MessageImpl m : store().messages) {
            if (uuids.contains(m.uuid)) {
                list.add(m);
            }
        }
        return list;
    }

    @Override
    public synchronized void deleteChattingHistory(IMMessage message) {
        if (account != null) {
            store().messages.remove(message);
        }
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        if (account == null) {
            return LocalFuture.failed(CODE_LOCAL_FAILURE);
        }
        return LocalFuture.success(recentContacts());
    }

    private List<RecentContact> recentContacts() {
        Store store = store();
        Map<String, MessageImpl> latest = new LinkedHashMap<>();
        for (MessageImpl m : store.messages) {
            MessageImpl seen = latest.get(m.sessionId);
            if (seen == null || m.time >= seen.time) {
                latest.put(m.sessionId, m);
            }
        }
        List<RecentContact> contacts = new ArrayList<>();
        for (MessageImpl m : latest.values()) {
            Long deleted = store.deletedBefore.get(m.sessionId);
            if (deleted != null && m.time <= deleted) {
                continue;
            }
            contacts.add(contactOf(store, m));
        }
        // newest conversation first
        Collections.sort(contacts, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return contacts;
    }

    private RecentContactImpl contactOf(Store store, MessageImpl m) {
        Integer unread = store.unread.get(m.sessionId);
        return new RecentContactImpl(m.sessionId, m.uuid, m.msgType, summaryOf(m), m.time, unread == null ? 0 : unread);
    }

    @Override
    public synchronized void deleteRecentContact2(String contactId, SessionTypeEnum sessionType) {
        if (account == null) {
            return;
        }
        Store store = store();
        RecentContact removed = null;
        for (RecentContact contact : recentContacts()) {
            if (contact.getContactId().equals(contactId)) {
                removed = contact;
            }
        }
        store.unread.remove(contactId);
        if (removed != null) {
            store.deletedBefore.put(contactId, removed.getTime());
            notifyAll(contactDeletedObservers, removed);
        }
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        if (account == null) {
            return 0;
        }
        int total = 0;
        for (RecentContact contact : recentContacts()) {
            total += contact.getUnreadCount();
        }
        return total;
    }

    @Override
    public synchronized void clearUnreadCount(String contactId, SessionTypeEnum sessionType) {
        if (account != null) {
            store().unread.remove(contactId);
        }
    }

    @Override
    public synchronized void clearAllUnreadCount() {
        if (account != null) {
            store().unread.clear();
        }
    }

    /** Messages of the open conversation are not counted unread; opening it clears its count. */
    @Override
    public synchronized void setChattingAccount(String contactId, SessionTypeEnum sessionType) {
        chattingAccount = contactId == null ? MSG_CHATTING_ACCOUNT_NONE : contactId;
        if (account != null && !MSG_CHATTING_ACCOUNT_NONE.equals(chattingAccount)) {
            store().unread.remove(chattingAccount);
        }
    }

    // ------------------------------------------------------------------ MsgServiceObserve

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        register(receiveObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        register(statusObservers, observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        register(revokeObservers, observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        register(contactDeletedObservers, observer, register);
    }

    // ------------------------------------------------------------------ UserService

    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        if (!isLoggedIn()) {
            return LocalFuture.failed(CODE_LOCAL_FAILURE);
        }
        List<NimUserInfo> found = new ArrayList<>();
        if (accounts != null) {
            for (String userAccount : accounts) {
                NimUserInfo info = serverUsers.get(userAccount);
                if (info != null) {
                    found.add(info);
                    store().users.put(userAccount, info);
                }
            }
        }
        if (!found.isEmpty()) {
            notifyAll(userInfoObservers, found);
        }
        return LocalFuture.success(found);
    }

    @Override
    public synchronized List<NimUserInfo> getAllUserInfo() {
        if (account == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(store().users.values());
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        register(userInfoObservers, observer, register);
    }

    // ------------------------------------------------------------------ MiscService

    @Override
    public InvocationFuture<Long> clearDirCache(List<DirCacheFileType> types, long startTime, long endTime) {
        long freed = 0;
        long end = endTime <= 0 ? Long.MAX_VALUE : endTime;
        if (types != null) {
            for (DirCacheFileType type : types) {
                freed += clear(getCacheDir(type), startTime, end);
            }
        }
        return LocalFuture.success(freed);
    }

    private static long clear(File dir, long start, long end) {
        long freed = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                freed += clear(file, start, end);
            } else if (file.lastModified() >= start && file.lastModified() <= end) {
                long length = file.length();
                if (file.delete()) {
                    freed += length;
                }
            }
        }
        return freed;
    }
}
