/*
 * Shows media thumbnails in a RecyclerView, followed by one add row. setData copies the caller's
 * items and appends the shared mFooterModel sentinel, and the rest of the adapter tells that row
 * apart by reference. onBindViewHolder loads each thumbnail with Glide, labels the video and cover
 * slots, and enlarges selected items through scaleItem. moveItem reorders entries in place for
 * drag handling. getData returns a copy without the footer. Clicks on either row kind go to
 * ItemClickListener together with their view type.
 */
package com.nortatec.fprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortatec.fprice.R;
import com.nortatec.fprice.bean.FPricePreviewItemBean;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FPricePreviewImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType. onCreateViewHolder inflates the normal layout
     * only for TYPE_NORMAL and treats every other value as the footer.
     */
    public static final int TYPE_NORMAL = 0x22;
    public static final int TYPE_ADD = 0x23;


    public Context mContext;

    /**
     * Holds the thumbnails and, once setData has run, mFooterModel as the last entry, so
     * getItemCount includes the add row.
     */
    public List<FPricePreviewItemBean> mImages;
    /**
     * Sentinel entry for the add row. It is matched by reference identity, so it must be this
     * exact instance, not an equal copy.
     */
    public FPricePreviewItemBean mFooterModel;

    /**
     * Thumbnail edge in dp. A selected item grows by SCALE_SIZE, so 64 + 8 = 72 dp, converted to
     * pixels by DensityUtils.dp2px.
     */
    public static final int DEFAULT_SIZE = 64;
    public static final int SCALE_SIZE = 8;

    public FPricePreviewImageAdapter(Context context) {
        this.mContext = context;
        mImages = new ArrayList<>();
        mFooterModel = new FPricePreviewItemBean();
    }

    /**
     * Only the first entry is checked, so a video counts only when it sits at position 0. A null
     * or empty list gives false.
     */
    private boolean hasVideo() {
        if (mImages == null || mImages.size() == 0) {
            return false;
        }

        // 第一个元素是视频
        return mImages.get(0).isVideo();
    }

    /**
     * 选择Item
     *
     * @param holder
     * @param isSelected
     */
    private void scaleItem(NormalViewHolder holder, boolean isSelected) {
        // The cast assumes the preview image sits directly inside a ConstraintLayout in the normal
        // item layout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.previewImage.getLayoutParams();
        if (isSelected) {
            params.width = DensityUtils.dp2px(mContext, DEFAULT_SIZE + SCALE_SIZE);
            params.height = DensityUtils.dp2px(mContext, DEFAULT_SIZE + SCALE_SIZE);
        } else {
            params.width = DensityUtils.dp2px(mContext, DEFAULT_SIZE);
            params.height = DensityUtils.dp2px(mContext, DEFAULT_SIZE);
        }

        // Requesting layout on the item view makes the changed width and height take effect on a
        // recycled holder.
        holder.itemView.requestLayout();
    }

    public List<FPricePreviewItemBean> getData() {
        // Collections.copy needs a destination at least as long as the source, so the list is
        // first filled with mImages.size() null slots. The footer is then removed from the copy
        // only, and mImages is left as it was.
        List<FPricePreviewItemBean> data = new ArrayList<>(Arrays.asList(new FPricePreviewItemBean[mImages.size()]));
        Collections.copy(data, mImages);

        data.remove(mFooterModel);
        return data;
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Identity comparison: only the mFooterModel instance maps to TYPE_ADD.
        return mImages.get(position) == mFooterModel ? TYPE_ADD : TYPE_NORMAL;
    }

    /**
     * 判断对应位置是否是footer item
     *
     * @param position
     * @return
     */
    public boolean isFooterAtPosition(int position) {
        if (position >= 0 && position < mImages.size()) {
            return mImages.get(position) == mFooterModel;
        }

        return false;
    }

    /**
     * 返回指定位置item是否是选中状态
     *
     * @param position
     * @return
     */
    public boolean isSelectedAtPosition(int position) {
        if (position >= 0 && position < mImages.size()) {
            return mImages.get(position).isSelected();
        }

        return false;
    }

    /**
     * 返回指定位置item是否是video
     *
     * @param position
     * @return
     */
    public boolean isVideoAtPosition(int position) {
        if (position >= 0 && position < mImages.size()) {
            return mImages.get(position).isVideo();
        }

        return false;
    }

    /**
     * Item从fromPosition移动到toPosition
     *
     * @param fromPosition
     * @param toPosition
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Moves by adjacent swaps, which shifts the items in between by one place. Example: moving
        // 1 to 3 swaps (1,2) and then (2,3). The item from 1 ends at 3, and the old items at 2 and
        // 3 move to 1 and 2, which matches the single notifyItemMoved call.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mImages, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mImages, i, i - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof NormalViewHolder) {
            NormalViewHolder holder = (NormalViewHolder) viewHolder;
            FPricePreviewItemBean item = mImages.get(position);
            Glide.with(mContext).load(item.getPath()).into(holder.previewImage);

            // Label rules: a video shows the video label. Otherwise the cover label goes on
            // position 0 when no video leads the list, or on position 1 when a video occupies
            // position 0. Later positions hide the label but keep its space (INVISIBLE).
            if (item.isVideo()) {
                // 视频占位标志
                holder.videoFlag.setVisibility(View.VISIBLE);
                holder.videoFlag.setText(R.string.fprice_preview_video_flag);
            } else {

                if (position == 0) {
                    // 封面占位标志
                    if (!hasVideo()) {
                        holder.videoFlag.setVisibility(View.VISIBLE);
                        holder.videoFlag.setText(R.string.fprice_preview_cover_flag);
                    }
                } else if (position == 1) {
                    // 封面占位标志
                    if (hasVideo()) {
                        holder.videoFlag.setVisibility(View.VISIBLE);
                        holder.videoFlag.setText(R.string.fprice_preview_cover_flag);
                    } else {
                        // 隐藏封面占位标志
                        holder.videoFlag.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // 隐藏视频占位标志
                    holder.videoFlag.setVisibility(View.INVISIBLE);
                }
            }
            // Resizes on every bind because a recycled holder may still carry a previous item's
            // size.
            scaleItem(holder, item.isSelected());
        }

        // The lambda captures this bind's position and looks up the view type when clicked. The
        // listener must be set before binding for rows to respond.
        if (mListener != null) {
            viewHolder.itemView.setOnClickListener((v) -> {
                mListener.onItemClick(position, getItemViewType(position));
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGoup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_NORMAL) {
            View view = inflater.inflate(R.layout.fprice_preview_item_normal_layout, viewGoup, false);
            return new NormalViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.fprice_preview_item_footer_layout, viewGoup, false);
            return new FooterViewHolder(view);
        }
    }

    /**
     * Refills the existing list instance and always appends the footer, so a null or empty input
     * still yields one add row.
     */
    public void setData(List<FPricePreviewItemBean> data) {
        mImages.clear();

        if (data != null) {
            mImages.addAll(data);
        }
        mImages.add(mFooterModel);
        notifyDataSetChanged();
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;

        public TextView videoFlag;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_preview_item);

            videoFlag = itemView.findViewById(R.id.tv_preview_item_video_flag);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, int type);
    }

    /**
     * Receives clicks from both row kinds with their view type, so the caller can tell the add row
     * from thumbnails.
     */
    public ItemClickListener mListener;

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }
}
