/*
 * Binds a list of auction lots to cards in a RecyclerView, one card per element of data.
 * setListAll swaps in a new list and redraws all rows, and onCreateViewHolder inflates a card and
 * hands it the listener that is current at that moment. The holder's buttons and panel then
 * forward clicks with the adapter position. onBindViewHolder loads the cover and fills in the
 * prices. A switch on the status string then picks the time line, the status label's text and
 * colour, and which of the edit, delete and relist buttons show.
 */
package com.nortatec.auction.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortatec.auction.R;
import com.nortatec.auction.entity.AuctionProductInfo;
import com.nortatec.auction.utils.DateFormatUtils;
import com.lib.base.glide.RoundedCornersTransformation;
import com.lib.base.utils.ImageUtils;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ViewUtils;

import java.util.List;

public class AuctionListAdapter extends RecyclerView.Adapter<AuctionListAdapter.AuctionViewHolder> {
    /**
     * Backing list, which may be null; getItem and getItemCount then treat it as empty, so no rows
     * are shown.
     */
    public List<AuctionProductInfo.ResultBean> data;
    public OnItemClickListener onItemClickListener;

    private AuctionProductInfo.ResultBean getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Stores the caller's list itself rather than a copy, and redraws every row instead of
     * computing changes.
     */
    public void setListAll(List<AuctionProductInfo.ResultBean> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }
    @SuppressLint("Range")
    @Override
    public void onBindViewHolder(@NonNull AuctionViewHolder holder, int position) {
        AuctionProductInfo.ResultBean item = getItem(position);
        if(item == null) {
            return;
        }
        Context context = holder.itemView.getContext();
        // Loads the cover through ImageUtils.verImageUrl, showing the grey drawable both while
        // loading and on error, with the holder's prebuilt top-left corner transform.
        Glide.with(context)
                .load(ImageUtils.verImageUrl(item.getCover()))
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1)
                .transform(holder.cornerTransform)
                .into(holder.cover);
        holder.title.setText(item.getTitle());
        // The start price is cast to int before formatting, so any fractional part is dropped; the
        // ongoing and success cases overwrite this line with the current or final price.
        holder.startingPrice.setText(context.getString(R.string.auction_starting_price, String.valueOf((int) item.getStart_price())));
        holder.increasePrice.setText(context.getString(R.string.auction_increase_price, String.valueOf(item.getBid_increment())));
        // A holder can be bound again after setListAll, so the reject reason and divider are
        // hidden and cleared here; only the auditfailed case turns them back on.
        if(holder.rejectReason.getVisibility() == View.VISIBLE) {
            holder.rejectReason.setVisibility(View.GONE);
            holder.rejectReason.setText("");
        }
        if(holder.divider.getVisibility() == View.VISIBLE) {
            holder.divider.setVisibility(View.GONE);
        }
        // Defaults before the switch are no label, an orange colour, delete and edit shown, and
        // relist hidden; a case that does not set a value keeps it, so waiting and success keep
        // #E27000.
        String statusText = "";
        String statusColor = "#E27000";
        boolean isDelShow = true;
        boolean isAgainShow = false;
        boolean isEditShow = true;
        // A null or unrecognised status keeps every default, so the label is hidden and beginTime
        // keeps whatever text it already had.
        if(item.getStatus() != null) {
            switch (item.getStatus()) {
                case "unpublished" : //未发布
                    // The first four cases show the start time; a start time of zero or less
                    // leaves beginTime untouched.
                    if(item.getStart_time() > 0) {
                        holder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_start, DateFormatUtils.getDate2String(item.getStart_time(), "MM/dd HH:mm"))));
                    }
                    statusText = "未发布";
                    statusColor = "#169BD4";
                    isDelShow = true;
                    break;
                case "unaudited" : //待审核
                    isDelShow = true;
                    if(item.getStart_time() > 0) {
                        holder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_start, DateFormatUtils.getDate2String(item.getStart_time(), "MM/dd HH:mm"))));
                    }
                    statusText = "待审核";
                    statusColor = "#4569EF";
                    break;
                case "auditfailed" : // 审核驳回
                    if(item.getStart_time() > 0) {
                        holder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_start, DateFormatUtils.getDate2String(item.getStart_time(), "MM/dd HH:mm"))));
                    }
                    isDelShow = true;
                    // The reason line and divider appear only when the audit content is non-empty;
                    // otherwise they stay hidden after the reset above.
                    if(!item.getAudit_content().isEmpty()) {
                        holder.rejectReason.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.rejectReason.setText(context.getString(R.string.auction_reject_reason, item.getAudit_content()));
                    }
                    statusText = "驳回";
                    statusColor = "#EC453E";
                    break;
                case "waiting" : // 预展中
                    if(item.getStart_time() > 0) {
                        holder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_start, DateFormatUtils.getDate2String(item.getStart_time(), "MM/dd HH:mm"))));
                    }
                    isDelShow = true;
                    statusText = "预展中";
                    break;
                // Ongoing is the only status with both edit and delete hidden; its price line
                // shows the current price, or 0 when that value is null or empty.
                case "ongoing" : // 拍卖中
                    isEditShow = false;
                    isDelShow = false;
                    holder.startingPrice.setText(context.getString(R.string.auction_current_price, (item.getCurrent_price() != null && !"".equals(item.getCurrent_price())) ? item.getCurrent_price() : 0));
                    // Unlike the other cases, the end time is formatted here without a
                    // greater-than-zero check; an exception thrown while formatting clears the
                    // time line.
                    try{
                        holder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_end, DateFormatUtils.getDate2String(item.getEnd_time(), "MM/dd HH:mm"))));
                    }catch (Exception e) {
                        holder.beginTime.setText("");
                    }
                    statusText = "拍卖中";
                    statusColor = "#E61717";
                    break;
                case "pending" : // 即将结拍
                    isDelShow = true;
                    if(item.getEnd_time() > 0) {
                        holder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_end, DateFormatUtils.getDate2String(item.getEnd_time(), "MM/dd HH:mm"))));
                    }
                    statusText = "即将结拍";
                    statusColor = "#169BD4";
                    break;
                case "success" : // 拍卖成功
                    isEditShow = false;
                    holder.startingPrice.setText(context.getString(R.string.auction_success_price, (item.getCurrent_price() != null && !"".equals(item.getCurrent_price())) ? item.getCurrent_price() : 0));
                    // Success uses the real end time, a boxed value that is checked for null
                    // before the cast to long; when it is null, beginTime is not set here.
                    if(item.getReal_end_time() != null) {
                        try{
                            holder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_success_time, DateFormatUtils.getDate2String((long)item.getReal_end_time(), "MM/dd HH:mm"))));
                        } catch (Exception e) {
                            holder.beginTime.setText("");
                        }
                    }
                    isDelShow = true;
                    statusText = "拍卖成功";
                    break;
                case "failed" : // 流拍
                    // Only failed lots show the relist button.
                    isAgainShow = true;
                    isEditShow = false;
                    if(item.getEnd_time() > 0) {
                        holder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_end, DateFormatUtils.getDate2String(item.getEnd_time(), "MM/dd HH:mm"))));
                    }
                    isDelShow = true;
                    statusText = "流拍";
                    statusColor = "#E9A941";
                    break;
                case "history" : // 历史拍品
                    isDelShow = true;
                    isEditShow = false;
                    if(item.getEnd_time() > 0) {
                        holder.beginTime.setText(Html.fromHtml(context.getString(R.string.auction_time_end, DateFormatUtils.getDate2String(item.getEnd_time(), "MM/dd HH:mm"))));
                    }
                    statusText = "历史拍品";
                    statusColor = "#4569EF";
                    break;
            }
        }
        holder.editButton.setVisibility(isEditShow ? View.VISIBLE : View.GONE);
        holder.deleteButton.setVisibility(isDelShow ? View.VISIBLE : View.GONE);
        holder.againButton.setVisibility(isAgainShow ? View.VISIBLE : View.GONE);

        //设置状态值
        if("".equals(statusText)) {
            holder.statusLabel.setVisibility(View.GONE);
        } else {
            // mutate gives this label its own copy of the drawable state, so the colour change
            // does not spread to other labels that share the same background resource.
            holder.statusLabel.setVisibility(View.VISIBLE);
            holder.statusLabel.setText(statusText);
            ((GradientDrawable) holder.statusLabel.getBackground().mutate()).setColor(Color.parseColor(statusColor));
        }
    }

    @NonNull
    @Override
    public AuctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_auction_list_item, parent, false);
        // The listener is captured when the holder is created, so a listener set later only
        // reaches holders created after that.
        return new AuctionViewHolder(view, onItemClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position and inflates a new card for each new position.
        return position;
    }

    public class AuctionViewHolder extends RecyclerView.ViewHolder {
        public View panel;
        public ImageView cover;
        public TextView title;
        public TextView startingPrice;
        public TextView increasePrice;
        public TextView beginTime;
        public Button deleteButton;
        public Button editButton;
        public TextView statusLabel;
        public Button againButton;
        public TextView divider;
        public TextView rejectReason;
        public RoundedCornersTransformation cornerTransform;
        public AuctionViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            panel = itemView.findViewById(R.id.panel_product);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_title);
            startingPrice = itemView.findViewById(R.id.tv_starting_price);
            increasePrice = itemView.findViewById(R.id.tv_increase_price);
            beginTime = itemView.findViewById(R.id.tv_begin_time);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            editButton = itemView.findViewById(R.id.btn_edit);
            statusLabel = itemView.findViewById(R.id.tv_product_status);
            againButton = itemView.findViewById(R.id.btn_again);
            divider = itemView.findViewById(R.id.tv_auction_divider);
            rejectReason = itemView.findViewById(R.id.tv_auction_reject_reason);
            ViewUtils.setViewOutlineProvider(panel, 3);
            // The corner transform is built once per holder, with 3dp converted to pixels, and is
            // reused for every cover load in onBindViewHolder.
            cornerTransform = new RoundedCornersTransformation(DensityUtils.dp2px(itemView.getContext(), 3.0F),
                    0, RoundedCornersTransformation.CornerType.TOP_LEFT);
            // Each handler calls getAdapterPosition when the click happens, so the reported
            // position follows later inserts and removals rather than the position at bind time.
            deleteButton.setOnClickListener(v -> AuctionViewHolder.this.onDeleteClick(listener, v));
            editButton.setOnClickListener(v -> AuctionViewHolder.this.onEditClick(listener, v));
            panel.setOnClickListener(v -> AuctionViewHolder.this.onPanelClick(listener, v));
            againButton.setOnClickListener(v -> AuctionViewHolder.this.onAgainClick(listener, v));
        }

        public void onDeleteClick(OnItemClickListener listener, View view) {
            if(listener != null) {
                listener.onClickDelete(view, getAdapterPosition());
            }
        }
        public void onEditClick(OnItemClickListener listener, View view) {
            if(listener != null) {
                listener.onClickEdit(view, getAdapterPosition());
            }
        }
        public void onPanelClick(OnItemClickListener listener, View view) {
            if(listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
        public void onAgainClick(OnItemClickListener listener, View view) {
            if(listener != null) {
                listener.onClickAgain(view, getAdapterPosition());
            }
        }
    }

    /**
     * Each callback receives the clicked view and the adapter position, which is
     * RecyclerView.NO_POSITION (-1) when the holder's row has been removed but layout has not yet
     * run.
     */
    public interface OnItemClickListener {
        void onClickDelete(View view, int position);
        void onClickEdit(View view, int position);
        void onItemClick(View view, int position);
        void onClickAgain(View view, int position);
    }
}
