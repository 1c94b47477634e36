/*
 * Shows a grid of description images plus an insert row, capped at MAX_IMAGE_COUNT. The adapter
 * works directly on the caller's list: addData and setData write into it, the delete button
 * removes from it, and getSelectData hands it back. getItemCount and getItemViewType together
 * decide whether the trailing insert row exists. Clicks on that row go to
 * mOnClickInsertImageListener.
 */
package com.nortatec.fprice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortatec.fprice.R;
import com.nortatec.fprice.model.FPriceContentImageModel;
import com.xuexiang.xui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FPriceReleaseGoodsDesImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // item 类型
    public static final int ITEM_TYPE_ITEM = 0x01;
    public static final int ITEM_TYPE_FOOTER = 0x02;

    // 最大可选图片数量
    public static final int MAX_IMAGE_COUNT = 12;

    /**
     * One insert row follows the images while fewer than MAX_IMAGE_COUNT are held.
     */
    public static final int FOOTER_COUNT = 1;
    /**
     * The caller's list is kept by reference, not copied. getSelectData returns it and setData
     * writes into it, so the caller sees every change.
     */
    public List<FPriceContentImageModel> mData;


    public FPriceReleaseGoodsDesImageAdapter(List<FPriceContentImageModel> data) {
        mData = data;
    }

    public void onDeleteClick(int position, View view) {
        removeData(position);
    }

    private FPriceContentImageModel getItem(int position) {
        return mData.get(position);
    }

    public void addData(List<FPriceContentImageModel> newData) {
        // mData holds images only. For example, 3 images plus 2 new ones inserts 2 rows at
        // position 3, ahead of the footer.
        int startPosition = mData == null ? 0 : mData.size();
        int itemCount = newData == null ? 0 : newData.size();
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (newData != null) {
            mData.addAll(newData);
        }
        notifyItemRangeInserted(startPosition, itemCount);
    }

    /**
     * Out-of-range indexes are ignored. The full refresh rebinds every row, which replaces delete
     * handlers captured with old positions by handlers with current ones.
     */
    private void removeData(int index) {
        if (index < 0 || index >= mData.size()) {
            return;
        }
        mData.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Examples: null data gives 1 (footer only). Five images give 6, with the footer last.
        // Twelve images give 12 with no footer. More than 12 still give 12, so the extra images
        // are held but not shown.
        return mData == null ? 1 : mData.size() >= MAX_IMAGE_COUNT ? MAX_IMAGE_COUNT : mData.size() + FOOTER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // At the cap there is no footer, so every position is an image.
        if (mData != null && mData.size() >= MAX_IMAGE_COUNT) {
            return ITEM_TYPE_ITEM;
        }

        if (position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        } else {
            return ITEM_TYPE_ITEM;
        }
    }

    public List<FPriceContentImageModel> getSelectData() {
        return this.mData;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        switch (type) {
            case ITEM_TYPE_ITEM:
                FPriceContentImageModel model = getItem(position);
                GoodsDesImageViewHolder viewHolder = (GoodsDesImageViewHolder) holder;

                // The handler uses this bind's position. removeData's full refresh keeps it
                // current after a delete.
                viewHolder.deleteButton.setOnClickListener(v -> onDeleteClick(position, v));

                String url = model != null ? model.getUrl() : null;
                if (url != null) {
                    // The URL is stored as the view's tag. Rebinding the same row with the same
                    // URL, as after notifyDataSetChanged, then skips a new Glide load.
                    if (!url.equals(viewHolder.image.getTag())) {
                        Glide.with(viewHolder.image.getContext()).load(url).into(viewHolder.image);
                        viewHolder.image.setTag(url);
                    }
                }
                break;

            case ITEM_TYPE_FOOTER:
                // The footer forwards to the listener held at bind time. A listener set later
                // takes effect only after a rebind.
                holder.itemView.setOnClickListener(mOnClickInsertImageListener);
                break;

            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        switch (type) {
            case ITEM_TYPE_FOOTER:
                View view = inflater.inflate(R.layout.fprice_release_goods_describe_images_footer_layout, parent, false);
                viewHolder = new GoodsDesImageInsertViewHolder(view);
                break;

            default:
                // Reuses the view variable declared in the footer case, which is in scope for the
                // whole switch.
                view = inflater.inflate(R.layout.fprice_release_goods_describe_images_item_layout, parent, false);
                viewHolder = new GoodsDesImageViewHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * When no list is held, the given one is adopted by reference. Otherwise the held list is
     * cleared and refilled, and a null input leaves it empty.
     */
    public void setData(List<FPriceContentImageModel> newData) {
        if (mData == null) {
            mData = newData;
        } else {
            if (newData == null) {
                mData.clear();
            } else {
                mData.clear();
                mData.addAll(newData);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 商品图片
     */
    public static class GoodsDesImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteButton;
        public ImageView image;

        public GoodsDesImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewUtils.setViewOutlineProvider(itemView, 2);

            image = itemView.findViewById(R.id.image_view);
            deleteButton = itemView.findViewById(R.id.image_delete_view);
        }
    }

    /**
     * 插入图片按钮
     */
    public static class GoodsDesImageInsertViewHolder extends RecyclerView.ViewHolder {

        public GoodsDesImageInsertViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewUtils.setViewOutlineProvider(itemView, 2);
        }
    }

    public View.OnClickListener mOnClickInsertImageListener;

    public void setOnClickInsertImageListener(View.OnClickListener listener) {
        mOnClickInsertImageListener = listener;
    }
}
