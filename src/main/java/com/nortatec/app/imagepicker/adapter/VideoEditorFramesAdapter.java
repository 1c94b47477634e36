/*
 * Shows extracted video frames as a horizontal row of bitmaps, each in an ImageView of width
 * itemWidth that fills the row's height. Frames can be passed in up front or appended one at a
 * time with addItem, which notifies only the new slot.
 */
package com.nortatec.app.imagepicker.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * <p>Description: 视频裁剪</p>
 */
public class VideoEditorFramesAdapter extends RecyclerView.Adapter<VideoEditorFramesAdapter.VideoEditorViewHolder> {

    public List<Bitmap> bitmaps;

    /**
     * Width in pixels of each frame cell. It is read when a view is created and again on every
     * bind, so a later setItemWidth reaches rows as they are rebound.
     */
    public int itemWidth;

    public VideoEditorFramesAdapter(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (bitmaps == null) {
            return 0;
        }
        return bitmaps.size();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @NonNull
    @Override
    public VideoEditorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Views are built in code rather than inflated; CENTER_CROP fills the cell and trims what
        // overflows.
        ImageView imageView = new ImageView(viewGroup.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new VideoEditorViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoEditorViewHolder videoEditorViewHolder, int position) {
        Bitmap bitmap = getItem(position);
        VideoEditorViewHolder.getImageView(videoEditorViewHolder).getLayoutParams().width = itemWidth;
        VideoEditorViewHolder.getImageView(videoEditorViewHolder).setImageBitmap(bitmap);
    }

    public Bitmap getItem(int position) {
        if (bitmaps == null) {
            return null;
        }
        return bitmaps.get(position);
    }

    public void addItem(Bitmap bitmap) {
        // A null bitmap or a null list is ignored. After adding, the new frame's index is the size
        // minus one, which is the slot announced.
        if (bitmaps != null && bitmap != null) {
            bitmaps.add(bitmap);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public static class VideoEditorViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public VideoEditorViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }

        public static ImageView getImageView(VideoEditorViewHolder holder) {
            return holder.imageView;
        }
    }
}
