/*
 * A RecyclerView adapter that shows video frames as fixed-size tiles and lets the user check at
 * most one of them. Frames arrive through addItem, which appends the bitmap and its presentation
 * time in microseconds to two parallel lists; the caller then notifies the insert. setWidth and
 * setHeight must be called before any view holder is created, because onCreateViewHolder reads
 * them. Tapping a tile moves or clears the check and rebinds only the affected tiles, and
 * getCheckedTime maps the check back to a time.
 */
package com.nortatec.app.imagepicker.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 视频帧网格，可勾选其中一帧</p>
 * 调用 addItem 后由调用方通知插入。
 */
public class VideoFramesAdapter extends RecyclerView.Adapter<VideoFramesAdapter.FrameViewHolder> {

    public List<Bitmap> bitmaps;
    /**
     * 每一帧的显示时间（微秒），与 bitmaps 一一对应
     */
    public List<Long> ptsList = new ArrayList<>();
    public int itemWidth;
    public int itemHeight;
    /**
     * 勾选的位置，-1 为未勾选
     */
    public int mCheckedPosition = -1;

    /**
     * The list is kept, not copied, so frames added here and frames added by the caller land in
     * the same list.
     */
    public VideoFramesAdapter(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setWidth(int width) {
        this.itemWidth = width;
    }

    public void setHeight(int height) {
        this.itemHeight = height;
    }

    /**
     * 勾选帧的时间（微秒），未勾选返回 -1
     */
    public long getCheckedTime() {
        // The bounds check against ptsList makes a position with no recorded time return -1, the
        // same as when nothing is checked.
        if (mCheckedPosition < 0 || mCheckedPosition >= ptsList.size()) {
            return -1L;
        }
        return ptsList.get(mCheckedPosition);
    }

    public void addItem(Bitmap bitmap, long ptsUs) {
        // Both lists grow together or not at all, which keeps index i of bitmaps matched to index
        // i of ptsList.
        if (bitmaps != null && bitmap != null) {
            bitmaps.add(bitmap);
            ptsList.add(ptsUs);
        }
    }

    @Override
    public int getItemCount() {
        return bitmaps == null ? 0 : bitmaps.size();
    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout itemView = new FrameLayout(parent.getContext());
        itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View checkedFrame = new View(parent.getContext());
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        // The 3 dp white border is converted to pixels using the screen density, e.g. 9 px at
        // density 3.
        frame.setStroke((int) (3 * parent.getResources().getDisplayMetrics().density), Color.WHITE);
        checkedFrame.setBackground(frame);
        itemView.addView(checkedFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FrameViewHolder(itemView, imageView, checkedFrame);
    }

    @Override
    public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
        holder.imageView.setImageBitmap(bitmaps.get(position));
        // Visibility is reset on every bind because a recycled holder may still show the border
        // from an earlier position.
        holder.checkedFrame.setVisibility(position == mCheckedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from the bind argument, since it
            // can shift after inserts; NO_POSITION means the holder is being removed.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int last = mCheckedPosition;
            // 再次点击已勾选的帧取消勾选
            mCheckedPosition = last == adapterPosition ? -1 : adapterPosition;
            // Only the previously checked and newly checked tiles are rebound: checking 5 while 2
            // is checked refreshes 2 and 5, and tapping 5 again sets -1 and refreshes only 5.
            if (last >= 0) {
                notifyItemChanged(last);
            }
            if (mCheckedPosition >= 0) {
                notifyItemChanged(mCheckedPosition);
            }
        });
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View checkedFrame;

        public FrameViewHolder(@NonNull View itemView, ImageView imageView, View checkedFrame) {
            super(itemView);
            this.imageView = imageView;
            this.checkedFrame = checkedFrame;
        }
    }
}
