/*
 * Feeds a RecyclerView one fixed header row for the customer-service entry, followed by one row
 * per RecentContact session. Adapter positions are shifted by the header: position 0 is the header
 * and position n maps to data index n-1. Binding a session row resolves the contact's name and
 * avatar through IMUserInfoProvider, picks the summary text and fills in the time and unread
 * badge. Click handler objects are built with this adapter. dispatchSessionClick and
 * dispatchServersClick forward to the registered OnSessionsItemClickListener, and long presses go
 * straight to OnSessionsItemLongClickListener.
 */
package com.nortatec.message.adapter;

import app.message.adapter.click.SessionsServersClickListener;
import app.message.adapter.click.SessionRecentContactClickListener;
import app.common.image.utils.AvatarUtils;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortatec.message.R;
import com.nortatec.message.utils.TimeUtils;
import com.lib.im.provider.IMUserInfoProvider;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.xuexiang.xui.utils.ViewUtils;

import java.util.List;

/**
 * <p>
 * 消息中心My session
 * <p>
 */
public class MessageCenterSessionsListAdapter extends RecyclerView.Adapter<MessageCenterSessionsListAdapter.SessionItemViewHolder> {
    /**
     * Sessions list header type: servers header
     */
    public static final int SESSIONS_TYPE_SERVERS = 0;
    /**
     * Sessions list item type: session list item
     */
    public static final int SESSIONS_TYPE_SESSION = 1;
    /**
     * Sessions header count
     */
    public static final int SESSIONS_HEADER_COUNT = 1;

    public List<RecentContact> data;
    // Click event
    public OnSessionsItemClickListener onSessionsItemClickListener;
    // Long Click event
    public OnSessionsItemLongClickListener onSessionsItemLongClickListener;

    public MessageCenterSessionsListAdapter(List<RecentContact> data) {
        // The list is stored as given, not copied, so the owner's changes appear after it sends a
        // notify call.
        this.data = data;
    }

    @Nullable
    private RecentContact getItem(int position) {
        // Only positions from SESSIONS_HEADER_COUNT through getItemCount()-1 map to a session.
        // With 3 sessions, positions 1 to 3 return data.get(0) to data.get(2), while position 0
        // (the header) and position 4 return null.
        if (position > SESSIONS_HEADER_COUNT - 1 && position <= getItemCount() - 1) {
            return data.get(position - 1);
        }
        return null;
    }

    public void setOnSessionsItemClickListener(OnSessionsItemClickListener onSessionsItemClickListener) {
        this.onSessionsItemClickListener = onSessionsItemClickListener;
    }

    public void setOnSessionsItemLongClickListener(OnSessionsItemLongClickListener onSessionsItemLongClickListener) {
        this.onSessionsItemLongClickListener = onSessionsItemLongClickListener;
    }

    @Override
    public int getItemCount() {
        // The header is counted even when data is null or empty, so the list shows at least the
        // customer-service row. For example, 3 sessions give 4 rows.
        return (data == null ? 0 : data.size()) + SESSIONS_HEADER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header type. Every other position is a session row.
        return position == 0 ? SESSIONS_TYPE_SERVERS : SESSIONS_TYPE_SESSION;
    }

    @NonNull
    @Override
    public SessionItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == SESSIONS_TYPE_SERVERS) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_center_customers, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_center_session_item, parent, false);
        }
        // Both layouts use SessionItemViewHolder. The header's binding only sets a click listener
        // and never reads the holder's child views.
        return new SessionItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SessionItemViewHolder holder, int position) {
        if (holder.getItemViewType() == SESSIONS_TYPE_SERVERS) {
            holder.itemView.setOnClickListener(new SessionsServersClickListener(this));
        } else if (holder.getItemViewType() == SESSIONS_TYPE_SESSION) {
            // The position here already includes the header, and getItem maps it to data index
            // position-1. A session row's position always lies in the valid range, so the item is
            // not null.
            RecentContact item = getItem(position);
            holder.itemView.setOnClickListener(new SessionRecentContactClickListener(this, item));
            // The long-click listener field is read when the press happens, so a listener set
            // after binding still gets the event. Returning false when none is set leaves the
            // press unconsumed.
            holder.itemView.setOnLongClickListener(v -> {
                if (onSessionsItemLongClickListener != null) {
                    return onSessionsItemLongClickListener.onItemLongClickSession(v, item);
                }
                return false;
            });
            String id = item.getContactId();
            NimUserInfo userInfo = getUserInfo(id);
            String avatar = userInfo == null ? null : userInfo.getAvatar();
            // When the provider has no info for the contact, the raw contact id is shown as the
            // name and a null avatar is passed to AvatarUtils.
            String name = userInfo == null ? id : userInfo.getName();
            ViewUtils.setViewOutlineProvider(holder.avatar, 6);
            Glide.with(holder.avatar.getContext()).load(AvatarUtils.getAvatarUrl(avatar)).dontAnimate().into(holder.avatar);
            holder.name.setText(name);

            String content = getRecentContent(item);
            holder.description.setText(content);
            // A time of zero or less hides the label. The else branch sets VISIBLE again, because
            // a recycled row may have hidden it earlier.
            if (item.getTime() <= 0) {
                holder.time.setVisibility(View.GONE);
            } else {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(TimeUtils.getMessageSummaryTime(item.getTime()));
            }

            int unreadCount = item.getUnreadCount();
            // An unread count of 0 hides the badge, and a count of 5 shows "5". The badge is made
            // visible again for recycled rows.
            if (unreadCount <= 0) {
                holder.tips.setVisibility(View.GONE);
            } else {
                holder.tips.setText(String.valueOf(unreadCount));
                holder.tips.setVisibility(View.VISIBLE);
            }
        }
    }

    public void dispatchSessionClick(RecentContact model, View view) {
        // Does nothing when no click listener is registered.
        if (onSessionsItemClickListener != null) {
            onSessionsItemClickListener.onItemClickSession(view, model);
        }
    }

    public void dispatchServersClick(View view) {
        // Does nothing when no click listener is registered.
        if (onSessionsItemClickListener != null) {
            onSessionsItemClickListener.onItemClickServers(view);
        }
    }

    /**
     * Get user info
     *
     * @param id Account id
     * @return User info
     */
    private NimUserInfo getUserInfo(String id) {
        return IMUserInfoProvider.getUserInfo(id);
    }

    /**
     * Get recent content
     */
    private String getRecentContent(RecentContact model) {
        // For tip messages, the full message is fetched with IMUtils' blocking query by the recent
        // message id, and its content is used. When that lookup gives null or empty text, and for
        // every other message type, the contact's own summary content is returned.
        String result = "";
        if (MsgTypeEnum.tip == model.getMsgType()) {
            IMMessage imMessage = IMUtils.queryMessageByUuidBlock(model.getRecentMessageId());
            if (imMessage != null) {
                result = imMessage.getContent();
            }
        }
        if (TextUtils.isEmpty(result)) {
            result = model.getContent();
        }
        return result;
    }

    /**
     * Sessions list item click
     */
    public interface OnSessionsItemClickListener {
        /**
         * dispatchServersClick forwards here with the clicked view.
         */
        void onItemClickServers(View view);

        /**
         * dispatchSessionClick forwards here with the clicked view and its session.
         */
        void onItemClickSession(View view, RecentContact model);
    }

    /**
     * Sessions list item long click
     */
    public interface OnSessionsItemLongClickListener {
        /**
         * The result is returned from the row's long-click handler, so true consumes the long
         * press.
         */
        boolean onItemLongClickSession(View view, RecentContact model);
    }

    public static class SessionItemViewHolder extends RecyclerView.ViewHolder {
        // Avatar
        public ImageView avatar;
        // Name
        public TextView name;
        // Description
        public TextView description;
        // Time
        public TextView time;
        // New message tips
        public TextView tips;

        public SessionItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Child views are looked up once, when a holder is created, and reused on every later
            // bind.
            avatar = (ImageView) itemView.findViewById(R.id.image_avatar);
            name = (TextView) itemView.findViewById(R.id.text_name);
            description = (TextView) itemView.findViewById(R.id.text_description);
            time = (TextView) itemView.findViewById(R.id.text_time);
            tips = (TextView) itemView.findViewById(R.id.text_tips);
        }
    }
}
