/*
 * Lists media folders for choosing an album, each row showing the folder's cover, name, file count
 * and a radio mark on the current folder. The current folder is kept by name in
 * mCurrentImageFolderName. onBindViewHolder compares each row's name with it, and a row click
 * stores the tapped folder's name before passing the position to OnImageFolderChangeListener. A
 * null folder list is replaced by an empty one, so the adapter shows no rows.
 */
package com.nortatec.app.imagepicker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.data.MediaFolder;
import com.nortatec.app.imagepicker.manager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 相册选择</p>
 */
@SuppressWarnings("all")
public class ImagePickerAlbumsAdapter extends RecyclerView.Adapter<ImagePickerAlbumsAdapter.ViewHolder> {
    public List<MediaFolder> mMediaFolderList;
    public LayoutInflater mInflater;
    /**
     * Name of the folder drawn as selected; when it is null or empty, the first row is treated as
     * selected.
     */
    public String mCurrentImageFolderName;
    public OnImageFolderChangeListener mOnImageFolderChangeListener;

    public ImagePickerAlbumsAdapter(Context context, List<MediaFolder> list, String currentImageFolderName) {
        mInflater = LayoutInflater.from(context);
        this.mMediaFolderList = list;
        this.mCurrentImageFolderName = currentImageFolderName;
        if (this.mMediaFolderList == null) {
            this.mMediaFolderList = new ArrayList<>();
        }
    }

    private MediaFolder getItem(int position) {
        return mMediaFolderList.get(position);
    }

    @Override
    public int getItemCount() {
        return mMediaFolderList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = mInflater.inflate(R.layout.layout_image_picker_albums_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        MediaFolder mediaFolder = getItem(position);
        String imgUrl = mediaFolder.getFolderCover();
        String imgFloderName = mediaFolder.getFolderName();
        int imageCount = mediaFolder.getMediaFileList().size();
        // 记录当前选中的目录,如果没有记录,认为取第一个文件夹为默认选中
        boolean isSelected;
        // With no stored name only position 0 shows the radio. With a stored name only the row
        // whose folder name equals it shows the radio, wherever that row sits, and if none match
        // no row is marked.
        if (TextUtils.isEmpty(mCurrentImageFolderName)) {
            isSelected = position == 0;
        } else {
            isSelected = mCurrentImageFolderName.equals(imgFloderName);
        }
        // A null folder name is shown as blank text.
        viewHolder.folderNameText.setText(imgFloderName == null ? "" : imgFloderName);
        // The count label comes from a format string resource filled with the size of the folder's
        // file list.
        viewHolder.imageSizeText.setText(String.format(viewHolder.imageSizeText.getContext().getString(R.string.image_picker_albums_image_num), imageCount));
        // Visibility is set both ways because rows are recycled.
        viewHolder.folderCheckRadio.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Loader errors are caught and printed so the rest of the row still gets its click
        // handler.
        try {
            ConfigManager.getInstance().getImageLoader().loadImage(viewHolder.coverImage, imgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set on every bind, capturing this row's folder and position. Only the stored name
        // changes here; rows show the new mark the next time they are bound.
        viewHolder.itemView.setOnClickListener((view) -> {
            mCurrentImageFolderName = mediaFolder.getFolderName();
            if (mOnImageFolderChangeListener != null) {
                mOnImageFolderChangeListener.onImageFolderChange(view, position);
            }
        });
    }

    public void setOnImageFolderChangeListener(OnImageFolderChangeListener listener) {
        this.mOnImageFolderChangeListener = listener;
    }

    /**
     * 目录viewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView folderNameText;
        public TextView imageSizeText;
        public RadioButton folderCheckRadio;

        public ViewHolder(View convertView) {
            super(convertView);
            coverImage = convertView.findViewById(R.id.iv_item_image);
            folderNameText = convertView.findViewById(R.id.tv_item_folder_name);
            imageSizeText = convertView.findViewById(R.id.tv_item_image_size);
            folderCheckRadio = convertView.findViewById(R.id.rb_item_folder_check);
        }
    }

    /**
     * item点击事件
     */
    public interface OnImageFolderChangeListener {

        /**
         * item 被点击
         *
         * @param view     view
         * @param position pos
         */
        void onImageFolderChange(View view, int position);
    }
}
