/*
 * Shows a list of attached media in which String elements render as add buttons and MediaFileInfo
 * elements render as thumbnails with a delete area. getItemViewType maps a String to type 0 and
 * anything else to type 1, and onCreateViewHolder inflates the matching layout, so each holder
 * looks up only the views of its own type. Each bind stores the position in the holder and
 * registers the holder as the click listener. doClick uses that stored position to read data and
 * passes the adapter position to the OnItemClickListener.
 */
package com.nortatec.auction.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortatec.auction.R;
import com.nortatec.auction.view.AttachmentView;
import com.lib.base.bean.MediaFileInfo;
import com.lib.base.listener.DebounceOnClickListener;
import com.lib.base.utils.ImageUtils;

import java.util.List;

public class AuctionPickListAdapter extends RecyclerView.Adapter<AuctionPickListAdapter.PickViewHolder> {
    public List<Object> data;
    public AuctionPickListAdapter.OnItemClickListener onItemClickListener;
    /**
     * Keeps the given list itself, so changes the caller makes to it are what the adapter shows
     * after a notify call.
     */
    public AuctionPickListAdapter(List<Object> list) {
        this.data = list;
    }

    private Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    /**
     * Reads data directly, unlike getItem; it is only reached when getItemCount is above zero,
     * which requires a non-null list.
     */
    @Override
    public int getItemViewType(int position) {
        if(data.get(position) instanceof String) return 0; //文件添加按钮
        else return 1; // 查看文件信息
    }

    public void setOnItemClickListener(AuctionPickListAdapter.OnItemClickListener l) {
        onItemClickListener = l;
    }
    @Override
    public void onBindViewHolder(@NonNull PickViewHolder holder, int position) {
        // bind runs first, so the click wiring and stored position are set even when the item is
        // null and the method returns early.
        holder.bind(position);
        if(getItem(position) instanceof String) {
            String item = String.valueOf(getItem(position));
            holder.attachView.setText(item);
        } else if(getItem(position) instanceof MediaFileInfo) {
            MediaFileInfo item = (MediaFileInfo) getItem(position);
            if(item == null) {
                return;
            }
            Context context = holder.itemView.getContext();
            String url = item.getPath();
            // A path ending in mp4 that has a non-empty cover loads the cover instead; for
            // example, path clip.mp4 with cover clip.jpg loads clip.jpg, and without a cover the
            // mp4 path itself goes to Glide.
            if(url.endsWith("mp4") && !TextUtils.isEmpty(item.getCover())) {
                url = item.getCover();
            }
            Glide.with(context)
                    .load(ImageUtils.verImageUrl(url))
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .into(holder.pickImage);
            holder.videoTag.setVisibility(item.isVideo() ? View.VISIBLE: View.GONE);
        }
    }

    @NonNull
    @Override
    public PickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = R.layout.layout_pick_item;
        // Type 0 (a String element) gets the add-button layout; every other type gets the
        // thumbnail layout.
        if(viewType == 0) {
            layoutId = R.layout.layout_pick_item_add;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new PickViewHolder(view, onItemClickListener, viewType);
    }
    public class PickViewHolder extends RecyclerView.ViewHolder implements DebounceOnClickListener {
        public ImageView pickImage; //拍品信息显示
        public AttachmentView attachView; //添加文件按钮
        public LinearLayout deleteLayout;//拍品删除区域
        /**
         * Set on each bind and used by doClick to fetch the element, while the callbacks receive
         * getAdapterPosition instead.
         */
        public int position = 0;
        public AuctionPickListAdapter.OnItemClickListener listener;
        public ImageView videoTag;
        public int viewType;//0为附件(添加文件按钮)，1为拍品(视频或图片)

        public PickViewHolder(@NonNull View itemView, AuctionPickListAdapter.OnItemClickListener listener, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if(viewType == 0) {
                attachView = itemView.findViewById(R.id.attach_image);
            } else {
                pickImage = itemView.findViewById(R.id.iv_pick);
                deleteLayout = itemView.findViewById(R.id.lv_pick_delete);
                videoTag = itemView.findViewById(R.id.iv_video_tag);
            }
            this.listener = listener;
        }
        /**
         * Registers this holder only on the views its layout has: attachView is null in type 1
         * holders, and pickImage and deleteLayout are null in type 0 holders.
         */
        public void bind(int position) {
            this.position = position;
            if(viewType == 0) {
                attachView.setOnClickListener(this);
            } else {
                pickImage.setOnClickListener(this);
                deleteLayout.setOnClickListener(this);
            }
        }

        /**
         * Invoked through the DebounceOnClickListener interface; it does nothing when no listener
         * was given at creation.
         */
        @Override
        public void doClick(View view) {
            if(listener == null) {
                return;
            }
            // The add button opens photo selection only when its String element equals 添加图片; any
            // other string opens video selection.
            if(view == attachView) {
                if("添加图片".equals(String.valueOf(data.get(position)))) {
                    listener.onClickSelectPhotos(view, getAdapterPosition());
                } else {
                    listener.onClickSelectVideo(view, getAdapterPosition());
                }
            } else if(view == pickImage) {
                // Preview type 0 means image and 1 means video; an item that is neither produces
                // no callback.
                MediaFileInfo res = (MediaFileInfo) data.get(position);
                if(res.isImage()) {
                    listener.onClickPreview(view, getAdapterPosition(), 0);
                } else  if(res.isVideo()) {
                    listener.onClickPreview(view, getAdapterPosition(), 1);
                }
            } else if(view == deleteLayout) {
               MediaFileInfo res = (MediaFileInfo) data.get(position);
                // The boolean tells the listener whether the removed item is an image.
                listener.onClickDelete(view, getAdapterPosition(), res.isImage());
            }
        }
    }

    public interface OnItemClickListener {
        void onClickDelete(View view, int position, boolean isDeleteImage);
        void onClickSelectPhotos(View view, int position);
        void onClickSelectVideo(View view, int position);
        void onClickPreview(View view, int position, int type);
    }
}
