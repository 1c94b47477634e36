/*
 * Drives the thumbnail strip under the preview, one row per selected path, with the row at
 * mFocusPosition drawn checked. addCheckedPath and removeCheckedPath change the list, then call
 * updateFocusView, which moves focus to the given path and refreshes only the rows whose look
 * changed. In preview mode removed paths stay in the list. Instead, each row is drawn disabled
 * when SelectionManager no longer counts its path as selected.
 */
package com.nortatec.app.imagepicker.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.manager.SelectionManager;
import com.lib.base.utils.MediaFileUtil;
import com.nortatec.app.imagepicker.utils.Utils;
import com.nortatec.app.imagepicker.view.CheckedImageView;
import com.lib.base.widget.CircleImageView;

import java.util.List;

/**
 * <p>Description: 预览底部的 RecyclerAdapter</p>
 */
public class ImagePickerPreviewBottomRecyclerAdapter extends RecyclerView.Adapter<ImagePickerPreviewBottomRecyclerAdapter.BottomViewHolder> {

    /**
     * Paths shown in the strip; the caller's list object is kept, so adds and removes here change
     * it too.
     */
    public List<String> listSelections;

    /**
     * When true, rows are never removed and each row's usable state follows SelectionManager.
     */
    public boolean isPreviewMode;

    /**
     * Index of the checked thumbnail, or -1 for none; it starts at 0, so the first row is checked
     * until updateFocusView runs.
     */
    public int mFocusPosition;

    public OnItemChildClickListener onItemChildClickListener;

    public ImagePickerPreviewBottomRecyclerAdapter(List<String> listSelections, boolean isPreviewMode) {
        this.listSelections = listSelections;
        this.isPreviewMode = isPreviewMode;
    }

    @Override
    public int getItemCount() {
        return listSelections.size();
    }

    @NonNull
    @Override
    public BottomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_image_picker_preivew_bottom_item, viewGroup, false);
        return new BottomViewHolder(view, onItemChildClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BottomViewHolder viewHolder, int position) {
        String path = getItem(position);
        try {
            ConfigManager.getInstance().getImageLoader().loadImage(viewHolder.checkedImage, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The video badge gets 2dp of padding and the GIF badge none; both are set on every bind
        // because views are recycled.
        boolean showVideoIcon = MediaFileUtil.isVideoFileType(path);
        if (showVideoIcon) {
            viewHolder.videoIconImage.setImageResource(R.drawable.image_picker_icon_video);
            int padding = Utils.dp2px(viewHolder.videoIconImage.getContext(), 2.0F);
            viewHolder.videoIconImage.setPadding(padding, padding, padding, padding);
            viewHolder.videoIconImage.setVisibility(View.VISIBLE);
        } else if (MediaFileUtil.isGifFileType(path)) {
            viewHolder.videoIconImage.setImageResource(R.drawable.image_picker_icon_gif);
            viewHolder.videoIconImage.setPadding(0, 0, 0, 0);
            viewHolder.videoIconImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.videoIconImage.setVisibility(View.GONE);
        }
        viewHolder.checkedImage.setChecked(mFocusPosition == position);
        if (isPreviewMode) {
            boolean isChecked = SelectionManager.getInstance().isImageSelect(path);
            // Paths no longer selected are drawn disabled, using the lighten tint set up in
            // BottomViewHolder.
            viewHolder.checkedImage.setUsable(isChecked);
        }
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    /**
     * 移除选中
     *
     * @param path 地址
     */
    public int removeCheckedPath(String path) {
        // Outside preview mode the path is dropped from the list, so updateFocusView no longer
        // finds it, clears focus and returns -1. In preview mode the list is untouched and focus
        // just moves to the path.
        if (!isPreviewMode) {
            listSelections.remove(path);
            notifyDataSetChanged();
        }
        return updateFocusView(path);
    }

    /**
     * 添加选中
     *
     * @param path 地址
     */
    public int addCheckedPath(String path) {
        // A path already in the list is not added again; a new one goes at the end and then takes
        // focus.
        if (!listSelections.contains(path)) {
            listSelections.add(path);
            notifyDataSetChanged();
        }
        return updateFocusView(path);
    }

    /**
     * 更新position 获取焦点的view
     *
     * @param path 地址
     */
    public int updateFocusView(String path) {
        // Finds the first index equal to path, then refreshes the old and new focus rows. Example:
        // with list [a, b, c], focus 1 and path "c", selectPosition is 2, rows 1 and 2 are
        // refreshed and 2 is returned. A path not in the list returns -1 and clears focus.
        int lastPosition = mFocusPosition;

        int selectPosition = -1;
        for (int i = 0; i < listSelections.size(); i++) {
            if ((listSelections.get(i).equals(path))) {
                selectPosition = i;
                break;
            }
        }

        if ((selectPosition < 0 && lastPosition < 0)) {
            return selectPosition;
        } else if (selectPosition < 0) {
            mFocusPosition = selectPosition;
            // After a removal the old index can be past the end. Example: removing "c" from [a, b,
            // c] with focus 2 leaves size 2, so row 2 is not notified.
            if (lastPosition < listSelections.size()) {
                notifyItemChanged(lastPosition);
            }
        } else if (lastPosition < 0) {
            mFocusPosition = selectPosition;
            notifyItemChanged(selectPosition);
        } else if (selectPosition != lastPosition) {
            mFocusPosition = selectPosition;
            if (lastPosition < listSelections.size()) {
                notifyItemChanged(lastPosition);
            }
            notifyItemChanged(selectPosition);
        } else {
            // Focus stays on the same row, but that row is still refreshed so its bound state is
            // redrawn.
            notifyItemChanged(selectPosition);
        }
        return selectPosition;
    }

    public String getItem(int position) {
        return listSelections.get(position);
    }

    /**
     * bottom item 的 viewHolder
     */
    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        public CheckedImageView checkedImage;
        public CircleImageView videoIconImage;

        public BottomViewHolder(@NonNull View itemView, OnItemChildClickListener listener) {
            super(itemView);
            checkedImage = itemView.findViewById(R.id.image_view);
            videoIconImage = itemView.findViewById(R.id.image_video);
            // Disabled thumbnails are lightened with a translucent white tint.
            checkedImage.setDisableColor(Color.parseColor("#99FFFFFF"));
            checkedImage.setDisableColorPorterDuffMode(PorterDuff.Mode.LIGHTEN);
            // Reports the holder's current adapter position, which still matches the row after
            // inserts and removals.
            checkedImage.setOnClickListener((view) -> {
                if (listener != null) {
                    listener.onItemChildClick(view, getAdapterPosition());
                }
            });
        }
    }

    /**
     * child item 点击事件
     */
    public interface OnItemChildClickListener {

        /**
         * item 被点击
         *
         * @param view     view
         * @param position pos
         */
        void onItemChildClick(View view, int position);

    }
}
