/*
 * Shows a grid of media tiles for picking, with an optional camera tile first, separate layouts
 * for videos and images, and each tile reflecting the current selection. addData fills the list
 * and puts a shared camera placeholder at the front when SelectionManager says to show the camera.
 * getItemViewType sorts each entry into camera, video or image, and onCreateViewHolder and
 * bindMedia build and fill the matching holder. Selection and multi-mode state are read from
 * SelectionManager and thumbnails go through ConfigManager's image loader. Clicks go out through
 * the two listener interfaces, whose positions count the camera tile when it is shown.
 */
package com.nortatec.app.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.manager.SelectionManager;
import com.lib.base.utils.MediaFileUtil;
import com.nortatec.app.imagepicker.utils.Utils;
import com.nortatec.app.imagepicker.view.CheckedMaskImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Folder name that marks the placeholder entry as the camera tile; isCamera matches on this
     * name alone.
     */
    private static final String TAG_CAMERA = "Tag-Camera->autoGenerate";

    /**
     * Backing list for the grid; when the camera is shown, index 0 is the placeholder and every
     * real file sits one position later.
     */
    public List<MediaFile> mMediaFileList = new ArrayList<>();
    public LayoutInflater mInflater;
    /**
     * Created on first use and reused by every later addData, so the camera entry stays the same
     * object.
     */
    public MediaFile mCameraMediaFile;

    public OnItemClickListener mOnItemClickListener;
    public OnCameraClickListener mCameraClickListener;

    public ImagePickerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     *
     * @param dataList 数据列表
     */
    public void addData(List<MediaFile> dataList) {
        // Replaces the contents rather than appending. Example: with the camera shown and 5 files
        // passed in, the grid has 6 items, and the file at dataList index 2 lands at position 3.
        mMediaFileList.clear();
        // The camera setting is read on each call, so a change in SelectionManager takes effect on
        // the next addData.
        if (SelectionManager.getInstance().isShowCamera()) {
            mMediaFileList.add(generateCameraMediaFile());
        }
        mMediaFileList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 根据position获取媒体数据
     *
     * @param position 位置
     * @return MediaFile
     */
    public MediaFile getItem(int position) {
        return mMediaFileList.get(position);
    }

    @Override
    public int getItemCount() {
        return mMediaFileList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The camera check runs before the mime test, so the placeholder never reaches it;
        // anything not recognised as video by mime, GIFs included, gets the image layout.
        if (isCamera(mMediaFileList.get(position))) {
            return ViewType.CAMERA;
        }
        if (MediaFileUtil.isVideoFileByMime(mMediaFileList.get(position).getMime())) {
            return ViewType.VIDEO;
        } else {
            return ViewType.IMAGE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case ViewType.CAMERA:
                View cameraView = mInflater.inflate(R.layout.layout_image_picker_item_camera, viewGroup, false);
                holder = new CameraHolder(cameraView, mCameraClickListener);
                break;
            case ViewType.VIDEO:
                View videoView = mInflater.inflate(R.layout.layout_image_picker_item_video, viewGroup, false);
                holder = new VideoHolder(videoView, mOnItemClickListener);
                break;
            case ViewType.IMAGE:
            // Any unknown view type falls through to the image layout.
            default:
                View imageView = mInflater.inflate(R.layout.layout_image_picker_item_image, viewGroup, false);
                holder = new ImageHolder(imageView, mOnItemClickListener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        MediaFile file = getItem(position);
        // Only image and video rows carry per-item data; the camera row's click handling is wired
        // once in its constructor.
        switch (viewType) {
            case ViewType.VIDEO:
            case ViewType.IMAGE:
                bindMedia(viewHolder, file);
                break;
        }
    }

    private MediaFile generateCameraMediaFile() {
        if (mCameraMediaFile == null) {
            mCameraMediaFile = new MediaFile();
            mCameraMediaFile.setFolderName(TAG_CAMERA);
        }
        return mCameraMediaFile;
    }

    private boolean isCamera(MediaFile mediaFile) {
        return TAG_CAMERA.equals(mediaFile.getFolderName());
    }

    private void bindMedia(RecyclerView.ViewHolder viewHolder, MediaFile mediaFile) {
        if (viewHolder instanceof CameraHolder) {
            return;
        }

        String path = mediaFile.getPath();
        boolean isChecked = SelectionManager.getInstance().isImageSelect(path);
        boolean isMultiMode = SelectionManager.getInstance().isMultiMode();

        MediaHolder mediaHolder = (MediaHolder) viewHolder;

        // The checkbox appears only in multi mode, and the image mask is drawn checked only when
        // that mode is on and the path is selected, so single mode never shows a checked tile.
        mediaHolder.selectCheckBox.setVisibility(isMultiMode ? View.VISIBLE : View.GONE);
        mediaHolder.selectCheckBox.setChecked(isChecked);
        mediaHolder.mediaImage.setChecked(isMultiMode && isChecked);

        // Loader errors are caught and printed, so a file that fails to load does not stop the
        // badges below from being set.
        try {
            ConfigManager.getInstance().getImageLoader().loadImage(((MediaHolder) viewHolder).mediaImage, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (viewHolder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) viewHolder;
            // The GIF badge is set both ways on every bind because holders are recycled between
            // rows.
            if (MediaFileUtil.isGifFileType(path)) {
                imageHolder.gifIcon.setVisibility(View.VISIBLE);
            } else {
                imageHolder.gifIcon.setVisibility(View.GONE);
            }
        }

        if (viewHolder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) viewHolder;
            // The stored duration is turned into display text by Utils.getVideoDuration.
            String durationText = Utils.getVideoDuration(mediaFile.getDuration());
            videoHolder.durationText.setText(durationText);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setCameraClickListener(OnCameraClickListener cameraClickListener) {
        this.mCameraClickListener = cameraClickListener;
    }


    /**
     * 图片、视频viewHolder
     */
    public static class MediaHolder extends RecyclerView.ViewHolder {
        public CheckedMaskImageView mediaImage;
        public AppCompatCheckBox selectCheckBox;

        /**
         * Finds the image and checkbox, tints the checkbox between the normal and accent colours,
         * and sends both clicks to the listener with the holder's current adapter position.
         */
        public MediaHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            mediaImage = itemView.findViewById(R.id.iv_item_image);
            selectCheckBox = itemView.findViewById(R.id.cb_item_check);

            int selectedColor = ContextCompat.getColor(selectCheckBox.getContext(), R.color.image_picker_theme_accent);
            int normalColor = ContextCompat.getColor(selectCheckBox.getContext(), R.color.image_picker_checkbox_normal_color);
            Utils.tintCompoundButtonColor(selectCheckBox, normalColor, selectedColor);

            mediaImage.setOnClickListener((view) -> {
                if (listener != null) {
                    listener.onMediaClick(view, getAdapterPosition());
                }
            });

            // The checkbox has already toggled itself when this runs; if the listener returns true
            // the mask copies that new state, otherwise the mask is left as it was.
            selectCheckBox.setOnClickListener((view) -> {
                if (listener != null) {
                    boolean intercept = listener.onMediaCheck((CheckBox) view, getAdapterPosition());
                    if (intercept) {
                        mediaImage.setChecked(selectCheckBox.isChecked());
                    }
                }
            });
        }
    }

    /**
     * 图片viewHolder
     */
    public static class ImageHolder extends MediaHolder {
        public ImageView gifIcon;

        public ImageHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            gifIcon = itemView.findViewById(R.id.iv_item_gif);
        }
    }

    /**
     * 视频ViewHolder
     */
    public static class VideoHolder extends MediaHolder {
        public TextView durationText;

        public VideoHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            durationText = itemView.findViewById(R.id.tv_item_video_duration);
        }
    }

    /**
     * 拍照ViewHolder
     */
    public static class CameraHolder extends RecyclerView.ViewHolder {
        public CameraHolder(@NonNull View itemView, OnCameraClickListener listener) {
            super(itemView);
            // The whole tile is clickable and always reports position 0, the camera's place at the
            // head of the list.
            itemView.setOnClickListener((view) -> {
                if (null != listener) {
                    listener.onCameraClick(itemView, 0);
                }
            });
        }
    }

    /**
     * 类型
     */
    private interface ViewType {
        /**
         * Returned by getItemViewType and switched on in onCreateViewHolder.
         */
        int CAMERA = 1;
        int IMAGE = 2;
        int VIDEO = 3;
    }

    /**
     * item点击事件
     */
    public interface OnItemClickListener {

        /**
         * item 被点击
         *
         * @param view     view
         * @param position pos
         */
        void onMediaClick(@NonNull View view, int position);

        /**
         * checkBox 被点击
         *
         * @param checkBox checkBox
         * @param position pos
         * @return true 接收事件/false 不接收事件
         */
        boolean onMediaCheck(@NonNull CheckBox checkBox, int position);
    }

    /**
     * camera 的点击事件接口
     */
    public interface OnCameraClickListener {
        /**
         * CAMERA 被点击
         *
         * @param view     view
         * @param position pos
         */
        void onCameraClick(View view, int position);
    }
}
