/*
 * Shows a list of MessageModel notices in a RecyclerView using two row layouts. Entries with a
 * non-empty cover become system notices with an image, and the rest become order notices. The
 * owner replaces the list with setData, appends with addData and marks an entry read with
 * notifyMessageRead. Each of these changes mData in place and sends the matching RecyclerView
 * notification. Rows whose is_read is not 0 are dimmed to 40% opacity. Row taps use click listener
 * objects given this adapter, the model and the position, and both dispatch methods forward to the
 * one OnContentClickListener.
 */
package com.nortatec.message.adapter;

import app.message.adapter.click.MessageListSystemClickListener;
import app.message.adapter.click.MessageListOrderClickListener;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.message.R;
import com.nortatec.message.http.response.MessageModel;
import com.lib.base.glide.GlideApp;
import com.lib.base.utils.ImageUtils;
import com.xuexiang.xui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 消息列表
 * <p>
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * ITEM_TYPE_ORDERS is also the fallback type for positions outside the list.
     */
    public static final int ITEM_TYPE_ORDERS = 1;
    public static final int ITEM_TYPE_SYSTEM = 2;
    public List<MessageModel> mData;
    public OnContentClickListener onContentClickListener;

    public MessageListAdapter(List<MessageModel> data) {
        mData = data;
    }

    /**
     * Linear search for the first entry with the given id. It sets is_read to 1, refreshes only
     * that row and stops. An unknown id or a null list changes nothing.
     */
    public void notifyMessageRead(int messageId) {
        if (mData == null) {
            return;
        }
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            MessageModel model = mData.get(i);
            if (model.getId() == messageId) {
                model.setIs_read(1);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setData(List<MessageModel> data) {
        if (mData == null) {
            // A list is created only when none exists. Otherwise the existing list is cleared in
            // place, so a list passed to the constructor is emptied as well.
            mData = new ArrayList<>();
        }
        mData.clear();
        // Null or empty input leaves the adapter empty. notifyDataSetChanged redraws all rows
        // either way.
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<MessageModel> data) {
        // Appends after the current entries. For example, with 10 rows and 5 new entries the call
        // is notifyItemRangeInserted(10, 5). Nothing happens while mData is null, so setData must
        // run first if the constructor got null.
        if (mData != null && data != null && !data.isEmpty()) {
            int positionStart = mData.size();
            mData.addAll(data);
            notifyItemRangeInserted(positionStart, data.size());
        }
    }

    private MessageModel getItem(int position) {
        // Returns null for a null list or any position outside it, and onBindViewHolder then skips
        // the row.
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    public void setOnContentClickListener(OnContentClickListener onContentClickListener) {
        this.onContentClickListener = onContentClickListener;
    }

    public void dispatchSystemClick(MessageModel model, int position, View view) {
        if (this.onContentClickListener != null) {
            onContentClickListener.onClickContent(view, model, position);
        }
    }

    public void dispatchOrderClick(MessageModel model, int position, View view) {
        if (this.onContentClickListener != null) {
            onContentClickListener.onClickContent(view, model, position);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the order layout.
        if (position < 0 || position >= mData.size()) {
            return ITEM_TYPE_ORDERS;
        }
        // A non-empty cover selects the system layout. A null or empty cover selects the order
        // layout.
        return !TextUtils.isEmpty(mData.get(position).getCover()) ? ITEM_TYPE_SYSTEM : ITEM_TYPE_ORDERS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than ITEM_TYPE_ORDERS gets the system layout and holder.
        if (viewType == ITEM_TYPE_ORDERS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_list_item_order, parent, false);
            return new MessageOrderNoticeViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_list_item_system, parent, false);
            return new MessageSystemNoticeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageModel model = getItem(position);
        if (model == null) {
            return;
        }
        // The "details" link is shown only when the message has a non-empty url.
        boolean haveDetailsLink = !TextUtils.isEmpty(model.getUrl());
        // The casts below rely on onCreateViewHolder having built the holder class that matches
        // the same view type.
        if (holder.getItemViewType() == ITEM_TYPE_ORDERS) {
            MessageOrderNoticeViewHolder viewHolder = (MessageOrderNoticeViewHolder) holder;
            ViewUtils.setViewOutlineProvider(viewHolder.container, 6);
            // Title, content and link share the read-state opacity. The time label keeps full
            // opacity.
            viewHolder.title.setAlpha(getReadAlpha(model.getIs_read()));
            viewHolder.content.setAlpha(getReadAlpha(model.getIs_read()));
            viewHolder.detailLink.setAlpha(getReadAlpha(model.getIs_read()));
            // Order rows toggle a whole ConstraintLayout Group, which applies the visibility to
            // every view it references. System rows toggle only the link text.
            viewHolder.detailGroup.setVisibility(haveDetailsLink ? View.VISIBLE : View.GONE);
            viewHolder.title.setText(model.getTitle());
            viewHolder.content.setText(model.getContent());
            viewHolder.time.setText(model.getEdit_time());
            // A new listener is built on each bind, capturing this model and the position at bind
            // time.
            viewHolder.container.setOnClickListener(new MessageListOrderClickListener(this, model, position));
        } else if (holder.getItemViewType() == ITEM_TYPE_SYSTEM) {
            MessageSystemNoticeViewHolder viewHolder = (MessageSystemNoticeViewHolder) holder;
            ViewUtils.setViewOutlineProvider(viewHolder.container, 6);
            ViewUtils.setViewOutlineProvider(viewHolder.itemLayout, 4);
            viewHolder.icon.setAlpha(getReadAlpha(model.getIs_read()));
            viewHolder.content.setAlpha(getReadAlpha(model.getIs_read()));
            viewHolder.detailLink.setAlpha(getReadAlpha(model.getIs_read()));
            viewHolder.detailLink.setVisibility(haveDetailsLink ? View.VISIBLE : View.GONE);
            // The cover URL goes through ImageUtils.verImageUrl first. The same grayscale drawable
            // is shown while loading and on failure.
            GlideApp.with(holder.itemView.getContext()).load(ImageUtils.verImageUrl(model.getCover()))
                    .placeholder(R.mipmap.home_grayscale1)
                    .error(R.mipmap.home_grayscale1)
                    .into(viewHolder.icon);
            viewHolder.content.setText(model.getContent());
            viewHolder.time.setText(model.getEdit_time());
            viewHolder.container.setOnClickListener(new MessageListSystemClickListener(this, model, position));
        }
    }

    private float getReadAlpha(int read) {
        // An is_read of 0 gives full opacity 1. Any other value, such as the 1 set by
        // notifyMessageRead, gives 0.4.
        return read == 0 ? 1 : 0.4f;
    }


    public interface OnContentClickListener {
        /**
         * Both dispatch methods pass the tapped view, its model and the position captured when the
         * row was bound.
         */
        void onClickContent(View view, MessageModel model, int position);
    }

    public static class MessageSystemNoticeViewHolder extends RecyclerView.ViewHolder {
        // Content
        public View container;
        public View itemLayout;
        // Time
        public TextView time;
        // Icon
        public ImageView icon;
        // Content
        public TextView content;
        // Details
        public TextView detailLink;

        public MessageSystemNoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per created holder. time, icon, content and detailLink use
            // findViewById's generic return type, so no casts are needed.
            container = itemView.findViewById(R.id.panel_system_content);
            itemLayout = itemView.findViewById(R.id.ll_system_item);
            time = itemView.findViewById(R.id.tv_system_item_time);
            icon = itemView.findViewById(R.id.iv_system_item_icon);
            content = itemView.findViewById(R.id.tv_system_item_content);
            detailLink = itemView.findViewById(R.id.tv_look_detail);
        }
    }

    public static class MessageOrderNoticeViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public Group detailGroup;
        // Time
        public TextView time;
        // Title
        public TextView title;
        // Content
        public TextView content;
        // Details
        public TextView detailLink;

        public MessageOrderNoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            // The order layout reuses the tv_look_detail id, but here it sits inside the detail
            // group that binding shows or hides.
            container = itemView.findViewById(R.id.panel_order_content);
            detailGroup = itemView.findViewById(R.id.group_detail);
            time = itemView.findViewById(R.id.tv_order_item_time);
            title = itemView.findViewById(R.id.tv_order_item_title);
            content = itemView.findViewById(R.id.tv_order_item_content);
            detailLink = itemView.findViewById(R.id.tv_look_detail);
        }
    }
}
