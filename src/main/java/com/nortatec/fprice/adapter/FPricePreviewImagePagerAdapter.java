/*
 * Pages through preview items, one per page. Glide loads each item's path, and video items get a
 * play button that passes the path to ItemClickListener. setData copies the caller's entries into
 * the adapter's own list without adding any extra row.
 */
package com.nortatec.fprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortatec.fprice.R;
import com.nortatec.fprice.bean.FPricePreviewItemBean;

import java.util.ArrayList;
import java.util.List;

public class FPricePreviewImagePagerAdapter extends RecyclerView.Adapter<FPricePreviewImagePagerAdapter.ViewHolder> {
    public Context mContext;
    /**
     * Entries shown one per page. No footer entry is added here.
     */
    public List<FPricePreviewItemBean> mImages;

    public FPricePreviewImagePagerAdapter(Context context) {
        this.mContext = context;
        mImages = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    /**
     * Copies into the existing list. A null input clears it.
     */
    public void setData(List<FPricePreviewItemBean> data) {
        mImages.clear();

        if (data != null) {
            mImages.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final FPricePreviewItemBean item = mImages.get(position);
        Glide.with(mContext).load(item.getPath()).into(viewHolder.pagerImage);

        // Visibility is set on each bind, so a recycled page shows the play button only for video
        // entries.
        viewHolder.playButton.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);

        // The handler is attached only when a listener already exists at bind time and the entry
        // is a video. Hidden buttons on image pages get no clicks, so onVideoPlayClick calls
        // mListener without its own null check.
        if (null != mListener && item.isVideo()) {
            viewHolder.playButton.setOnClickListener(v -> onVideoPlayClick(item, v));
        }
    }

    /**
     * Hands only the entry's path to the listener.
     */
    public void onVideoPlayClick(FPricePreviewItemBean inItems, View inView) {
        mListener.onClickVideoPlay(inItems.getPath());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fprice_preview_pager_item_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView pagerImage;
        public ImageView playButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pagerImage = itemView.findViewById(R.id.iv_pager_item);

            playButton = itemView.findViewById(R.id.iv_preview_play);
        }
    }

    public interface ItemClickListener {
        void onClickVideoPlay(String videoPath);
    }

    public ItemClickListener mListener;

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }
}
