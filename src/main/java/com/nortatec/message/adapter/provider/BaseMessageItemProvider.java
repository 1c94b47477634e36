/*
 * Supplies the behaviour shared by chat message row providers: avatar loading, send-status
 * display, resend, a long-press pop-up menu and the revoke check. touchListener stores the last
 * raw touch point in fields, and showPopMenu later places the menu at that point, so rows must
 * carry the listener before a long press. User info comes from the owning adapter only when it
 * implements OnGetSessionUserInfo. User actions leave through the operateCallback given to the
 * constructor.
 */
package com.nortatec.message.adapter.provider;

import app.message.adapter.click.provider.ResendClickListener;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nortatec.message.R;
import com.nortatec.message.adapter.SessionMessageListAdapter;
import com.nortatec.message.view.MessagePopWindow;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

import app.base.avatar.utils.AvatarUtils;

public abstract class BaseMessageItemProvider extends BaseItemProvider<IMMessage> {

    /**
     * Two minutes in milliseconds: 2 * 60 * 1000 = 120000, compared with the message age in
     * canRevoke.
     */
    public static final int MESSAGE_REVOKE_MAX_TIME = 2 * 60 * 1000; // 消息撤回最大时间
    /**
     * May be null; every use in these providers checks it first, so actions are dropped quietly
     * when no callback was given.
     */
    public SessionMessageListAdapter.OnMessageOperateCallback operateCallback;

    /**
     * Instance fields shared by every row this provider binds, so they hold whichever touch came
     * last.
     */
    public float mTouchRawX, mTouchRawY;

    public BaseMessageItemProvider(SessionMessageListAdapter.OnMessageOperateCallback operateCallback) {
        this.operateCallback = operateCallback;
    }

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mTouchRawX = event.getRawX();
            mTouchRawY = event.getRawY();
            // Returning false records the point without consuming the event, so the view's own
            // click and long-click handling still run.
            return false;
        }
    };

    //头像加载失败时显示的占位图
    public Drawable mAvatarDrawable = new ColorDrawable(Color.LTGRAY);

    /**
     * Glide is tied to the provider's context; when the load fails, the light-grey drawable is
     * shown instead.
     */
    public void loadAvatar(@NonNull ImageView imageView, String url) {
        Glide.with(getContext())
                .load(url)
                .error(mAvatarDrawable)
                .into(imageView);
    }

    /**
     * 当前用户头像
     *
     * @return 头像地址
     */
    public String getCurrentUserAvatar() {
        // Only an adapter implementing OnGetSessionUserInfo supplies user info; any other adapter
        // yields a null URL.
        if (getAdapter() instanceof OnGetSessionUserInfo) {
            UserInfo currentUserInfo = ((OnGetSessionUserInfo) getAdapter()).getCurrentUserInfo();
            return AvatarUtils.formatAvatarUrl(currentUserInfo != null ? currentUserInfo.getAvatar() : null);
        }
        return null;
    }

    /**
     * 会话对象头像
     *
     * @return 头像地址
     */
    public String getSessionUserAvatar() {
        if (getAdapter() instanceof OnGetSessionUserInfo) {
            UserInfo sessionUserInfo = ((OnGetSessionUserInfo) getAdapter()).getSessionUserInfo();
            return AvatarUtils.formatAvatarUrl(sessionUserInfo != null ? sessionUserInfo.getAvatar() : null);
        }
        return null;
    }

    /**
     * 是否是发件消息
     */
    public boolean isOutgoing(IMMessage message) {
        // A null message counts as incoming.
        return message != null && message.getDirect() == MsgDirectionEnum.Out;
    }

    /**
     * 更新消息发送状态
     */
    public void updateSendStatus(BaseViewHolder helper, IMMessage message) {
        //update message send status
        MsgStatusEnum status = message.getStatus();
        // On failure the panel shows the fail icon without the progress bar. The icon gets a
        // ResendClickListener bound to this provider and the message uuid, which leads to
        // resendMessage.
        if (status == MsgStatusEnum.fail) {
            helper.setVisible(R.id.panel_status, true);
            helper.setGone(R.id.progress_sending, true);
            helper.setGone(R.id.iv_send_fail, false);
            helper.getView(R.id.iv_send_fail).setOnClickListener(new ResendClickListener(this, message.getUuid()));
        } else if (status == MsgStatusEnum.sending) {
            helper.setVisible(R.id.panel_status, true);
            helper.setGone(R.id.progress_sending, false);
            helper.setGone(R.id.iv_send_fail, true);
        } else {
            // Any other status, such as success, hides the whole panel. The child views keep
            // whatever visibility an earlier bind gave them.
            helper.setVisible(R.id.panel_status, false);
        }
    }

    /**
     * 重新发送消息
     *
     * @param msgId 消息id
     * @param view  发送按钮
     */
    public void resendMessage(String msgId, View view) {
        if (operateCallback != null) {
            operateCallback.onMessageResent(msgId);
        }
    }

    /**
     * 展示菜单
     *
     * @param anchor                     参照视图
     * @param items                      菜单项
     * @param onItemClickListener        单击回调
     */
    public void showPopMenu(@NonNull View anchor, List<String> items, MessagePopWindow.OnItemClickListener onItemClickListener) {
        // A null or empty list returns before any window is built, so nothing appears.
        if (items == null || items.isEmpty()) {
            return;
        }
        BaseProviderMultiAdapter itemAdapter = getAdapter();
        // Without an attached adapter no menu is shown.
        if (itemAdapter == null) {
            return;
        }

        MessagePopWindow messagePopWindow = new MessagePopWindow(anchor.getContext(), items);
        messagePopWindow.setOnItemClickListener(onItemClickListener);
        // Passes the touch point recorded by touchListener along with the anchor. A row lacking
        // that listener passes zero or stale coordinates.
        messagePopWindow.showPopWindow(anchor, mTouchRawX, mTouchRawY);
    }

    /**
     * 检查消息是否可以撤回
     */
    public boolean canRevoke(IMMessage message) {
        // Example: a message sent 90000 ms ago gives 90000 <= 120000 and passes; at 130000 ms it
        // fails. A time later than the local clock gives a negative age, which also passes.
        boolean timeAllowed = System.currentTimeMillis() - message.getTime() <= MESSAGE_REVOKE_MAX_TIME;
        // Only successfully sent outgoing messages qualify. Failed, sending and incoming messages
        // are refused whatever their age.
        return message.getStatus() == MsgStatusEnum.success
                && message.getDirect() == MsgDirectionEnum.Out
                && timeAllowed;
    }

    /**
     * 获取会话用户信息
     */
    public interface OnGetSessionUserInfo {

        /**
         * 当前用户信息
         *
         * @return 用户信息
         */
        NimUserInfo getCurrentUserInfo();

        /**
         * 会话对象信息
         *
         * @return 用户信息
         */
        NimUserInfo getSessionUserInfo();

    }

}
