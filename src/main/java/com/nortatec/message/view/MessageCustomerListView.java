/*
 * Shows a chat session's messages in a RecyclerView through SessionMessageListAdapter, putting a
 * time-divider item wherever two neighbouring messages are at least five minutes apart. init()
 * must run first, since it builds the adapter that most methods use without a null check. Pulling
 * past the top triggers an up-fetch: older messages are queried before the first real message,
 * given dividers, trimmed and prepended. New messages go to the end through addMessage and
 * addData; sent ones are dispatched and received ones may get a read receipt. The adapter's
 * resend, copy and revoke callbacks are handled here and end in the same list operations.
 */
package com.nortatec.message.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.module.BaseUpFetchModule;
import com.nortatec.message.R;
import com.nortatec.message.adapter.SessionMessageListAdapter;
import com.nortatec.message.manager.MessageManager;
import com.nortatec.message.utils.TimeUtils;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.manager.AppUserManager;
import com.lib.base.nim.IMMessageFactory;
import com.nortatec.lib.basekit.ToastUtils;
import com.lib.im.helper.IMMessageHelper;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MessageCustomerListView extends RecyclerView implements SessionMessageListAdapter.OnMessageOperateCallback {

    /**
     * Null until init() runs; built over the data list below.
     */
    public SessionMessageListAdapter messageListAdapter;
    public List<IMMessage> data = new ArrayList<>();

    public static final int PAGE_SIZE = 30;
    /**
     * Vertical fling velocity is cut to 60%, so a fling of 1000 px/s scrolls as if it were 600.
     */
    public static final double FLING_SCALE = 0.6;
    /**
     * 5 × 60 × 1000 = 300000 ms, the gap that earns a time divider.
     */
    public static final long TIME_INTERVAL = 5 * 60 * 1000L;
    /**
     * One more than a page, so a full answer shows that older history remains; the extra item is
     * dropped before display.
     */
    public static final int QUERY_PAGE_SIZE = PAGE_SIZE + 1;

    public MessageCustomerListView(Context context) {
        this(context, null);
    }

    public MessageCustomerListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCustomerListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, (int) (velocityY * FLING_SCALE));
    }

    public void init() {
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(false);
        setLayoutManager(layoutManager);
        requestDisallowInterceptTouchEvent(true);
        setOverScrollMode(OVER_SCROLL_NEVER);

        messageListAdapter = new SessionMessageListAdapter(data, this);
        setAdapter(messageListAdapter);
        BaseUpFetchModule baseUpFetchModule = messageListAdapter.getUpFetchModule();
        if (baseUpFetchModule != null) {
            baseUpFetchModule.setUpFetchEnable(true);
            baseUpFetchModule.setOnUpFetchListener(() -> {
                // Fewer than 30 items, dividers included, are taken as the whole history being
                // loaded already, so nothing is fetched.
                if (messageListAdapter.getData().size() < PAGE_SIZE) {
                    return;
                }
                // The anchor is the first item that is not a divider; if every item is a divider
                // it stays null and initHistoryMessage returns at once.
                IMMessage message = null;
                for (IMMessage m : messageListAdapter.getData()) {
                    if (!MessageManager.isTimeMessage(m)) {
                        message = m;
                        break;
                    }
                }

                initHistoryMessage(message);
            });
        }
    }

    /**
     * 查找历史消息
     *
     * @param anchor 开始节点，查找该节点之前的消息
     */
    public void initHistoryMessage(IMMessage anchor) {
        if (anchor == null) {
            return;
        }

        // Each of the three callback paths below calls finishUpFetching, so the up-fetch state
        // ends even on failure or an empty answer.
        messageListAdapter.startUpFetching();
        IMUtils.queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, QUERY_PAGE_SIZE, true, new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                messageListAdapter.finishUpFetching();
                if (param == null || param.isEmpty()) {
                    return;
                }

                // Fewer than 31 results means the start of the history was reached.
                boolean isTimeOver = param.size() < QUERY_PAGE_SIZE;

                transMessageListWithTime(param);

                // At the start of the history the batch opens with a divider carrying its first
                // message's time; otherwise index 0, the extra oldest message, is removed, so 31
                // results show 30. If that dropped message was five minutes or more before the
                // next one, the divider between them now heads the batch.
                if (isTimeOver) {
                    IMMessage firstMessage = param.get(0);
                    param.add(0, IMMessageFactory.createTimeMessage(firstMessage.getSessionId(), TimeUtils.getChatTime(firstMessage.getTime())));
                } else {
                    param.remove(0);
                }
                addTopData(param);
            }

            @Override
            public void onFailed(int code) {
                messageListAdapter.finishUpFetching();
            }

            @Override
            public void onException(Throwable exception) {
                messageListAdapter.finishUpFetching();
            }
        });
    }

    private boolean isVisBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }

        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int state = recyclerView.getScrollState();
        // True only when the last item is visible and no scroll is in progress.
        return visibleItemCount >= 0 && lastVisiblePosition == (totalItemCount - 1) && state == SCROLL_STATE_IDLE;
    }

    private boolean hasOverInterval(long firstTime, long secondTime) {
        // The absolute difference is used, so argument order does not matter; 10:00:00 against
        // 10:05:00 gives exactly 300000 and counts as over.
        long interval = Math.abs(firstTime - secondTime);
        return interval >= TIME_INTERVAL;
    }

    public void addMessage(IMMessage message) {
        // Read before adding, because the new item raises the item count and the last visible
        // position would no longer match it.
        boolean isBottom = isVisBottom(this);
        addData(message);
        if (isBottom) {
            doScrollToBottom();
        }

        // Sent messages always scroll to the bottom; tip messages are only added to the list, not
        // sent.
        if (IMUtils.isSendMessage(message)) {
            doScrollToBottom();

            if (message.getMsgType() != MsgTypeEnum.tip) {
                IMUtils.sendMessage(message, null);
            }
        }
    }

    public void updateMessage(IMMessage message) {
        if (messageListAdapter != null) {
            messageListAdapter.notifyDataChange(message);
        }
    }

    public void notifyCurrentUserInfo(NimUserInfo userInfo) {
        if (messageListAdapter != null) {
            messageListAdapter.setCurrentUserInfo(userInfo);
            messageListAdapter.notifyDataSetChanged();
        }
    }

    public void notifySessionUserInfo(NimUserInfo contactAccount) {
        if (messageListAdapter != null) {
            messageListAdapter.setCustomerService(contactAccount);
            messageListAdapter.notifyDataSetChanged();
        }
    }

    public void addData(IMMessage message) {
        IMMessage lastItem = null;
        if (!messageListAdapter.getData().isEmpty()) {
            lastItem = messageListAdapter.getItem(messageListAdapter.getData().size() - 1);
        }
        // An empty list compares against time 0, so any message stamped 300000 ms or later gets a
        // divider before it.
        if (hasOverInterval((lastItem == null ? 0 : lastItem.getTime()), message.getTime())) {
            IMMessage timeMessage = IMMessageFactory.createTimeMessage(message.getSessionId(), TimeUtils.getChatTime(message.getTime()));
            messageListAdapter.addData(timeMessage);
        }

        messageListAdapter.addData(message);

        // Only received messages trigger a receipt, and only when IMUtils.shouldHandleReceipt
        // allows it.
        if (IMUtils.isReceivedMessage(message)) {
            messageReceipt(message.getFromAccount(), message);
        }
    }

    private void messageReceipt(String account, IMMessage message) {
        if (IMUtils.shouldHandleReceipt()) {
            IMUtils.sendMessageReceipt(account, message);
        }
    }

    public void doScrollToBottom() {
        scrollToPosition(messageListAdapter.getItemCount() - 1);
    }

    private void transMessageListWithTime(List<IMMessage> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        // Walks backwards from the end, comparing each message with the one before it. When their
        // gap is five minutes or more, next() steps back over the earlier message, add() puts a
        // divider with the later message's time between them, and previous() steps back over the
        // divider, so the earlier message is the next one read. No divider goes before index 0.
        ListIterator<IMMessage> iterator = data.listIterator(data.size());

        do {
            if (iterator.hasPrevious()) {
                IMMessage message = iterator.previous();

                if (iterator.hasPrevious()) {
                    IMMessage nextMessage = iterator.previous();

                    if (hasOverInterval(message.getTime(), nextMessage.getTime())) {
                        IMMessage timeMessage = IMMessageFactory.createTimeMessage(message.getSessionId(), TimeUtils.getChatTime(message.getTime()));
                        iterator.next();
                        iterator.add(timeMessage);
                        iterator.previous();
                    } else {
                        iterator.next();
                    }
                }

            }
        } while (iterator.hasPrevious());
    }

    public void addTopData(List<IMMessage> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        // A list that already has items gets the batch prepended; an empty list gets it appended
        // and scrolls to the bottom so the newest item shows.
        if (!messageListAdapter.getData().isEmpty()) {
            messageListAdapter.addData(0, data);
        } else {
            messageListAdapter.addData(data);
            doScrollToBottom();
        }
    }

    public void clearData() {
        // Empties the adapter's own list in place and then refreshes every row.
        messageListAdapter.getData().clear();
        messageListAdapter.notifyDataSetChanged();
    }

    public void stopAudioPlayer() {
        messageListAdapter.stopAudioPlayer();
    }

    public void deleteItem(String uuid) {
        if (messageListAdapter != null) {
            int index = messageListAdapter.getItemIndex(uuid);
            // Indexes outside the list are ignored.
            if (index >= 0 && index < messageListAdapter.getData().size()) {
                messageListAdapter.deleteItem(index);
            }
        }
    }

    @Override
    public void onMessageResent(String uuid) {
        int index = messageListAdapter.getItemIndex(uuid);
        if (index < 0 || index >= messageListAdapter.getData().size()) {
            return;
        }

        IMMessage message = messageListAdapter.getItem(index);
        if (message == null) {
            return;
        }

        // A failed message that is not the last item is taken out and re-added at the end through
        // resendMessage, which may put a divider before it; the last item is just marked sending
        // and redrawn where it is.
        boolean isNotLastItem = index != messageListAdapter.getData().size() - 1;
        if (isNotLastItem) {
            messageListAdapter.deleteItem(index);
        } else {
            message.setStatus(MsgStatusEnum.sending);
            messageListAdapter.notifyDataChange(message);
        }

        resendMessage(message, isNotLastItem);
    }

    @Override
    public void onMessageCopy(String content) {
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return;
        }

        cmb.setPrimaryClip(ClipData.newPlainText("copy_message", content));
        ToastUtils.shortToast(R.string.message_copy_success);
    }

    /**
     * The flag decides whether the message is appended again; scrolling and sending happen either
     * way.
     */
    public void resendMessage(IMMessage message, boolean scroll) {
        if (scroll) {
            addData(message);
        }

        doScrollToBottom();
        IMUtils.sendMessage(message, null);
    }

    @Override
    public void onMessageRevoke(String uuid) {
        int index = messageListAdapter.getItemIndex(uuid);
        if (index < 0 || index >= messageListAdapter.getData().size()) {
            return;
        }

        IMMessage message = messageListAdapter.getItem(index);
        if (message == null) {
            return;
        }

        IMUtils.revokeMessage(message, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                AppUserInfo userInfo = AppUserManager.getInstance().getUserInfo();
                AppUserInfo.AccountBean accountBean = null;
                if (userInfo != null) {
                    accountBean = userInfo.getAccount();
                }
                // The nickname stays null when no user or account is loaded.
                String nickName = accountBean == null ? null : accountBean.getEaseAcountUser();
                IMMessageHelper.onRevokeMessage(message, nickName);
                // Removed by uuid, so the index is looked up again, since the list may change
                // while the revoke request is pending.
                deleteItem(message.getUuid());
            }

            @Override
            public void onFailed(int code) {
                // Code 508 gets its own message; any other code gets the generic failure message.
                if (code == 508) {
                    ToastUtils.shortToast(R.string.message_cannot_revocation);
                } else {
                    ToastUtils.shortToast(R.string.message_revocation_failed);
                }
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtils.shortToast(exception.getMessage());
            }
        });
    }
}
