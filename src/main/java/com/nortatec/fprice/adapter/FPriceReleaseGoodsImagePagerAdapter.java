/*
 * Pages through image paths or URLs, each shown by Glide in a full-size, center-cropped ImageView
 * built in code. setData replaces the held strings in place, and getData returns that same live
 * list. A tap reports the page position to ItemClickListener.
 */
package com.nortatec.fprice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FPriceReleaseGoodsImagePagerAdapter extends RecyclerView.Adapter<FPriceReleaseGoodsImagePagerAdapter.ViewHolder> {
    public Context mContext;
    /**
     * Paths or URLs handed to Glide, one per page. getData returns this live list.
     */
    public List<String> mImageList = new ArrayList<>();

    public FPriceReleaseGoodsImagePagerAdapter(Context context) {
        this.mContext = context;
    }

    public List<String> getData() {
        return mImageList;
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    /**
     * Replaces the contents in place. data must be non-null because addAll is called on it.
     */
    public void setData(List<String> data) {
        mImageList.clear();
        mImageList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // onCreateViewHolder always builds a bare ImageView as the item view, so this check passes
        // for holders created here.
        if (viewHolder.itemView instanceof ImageView) {
            ImageView imageView = (ImageView) viewHolder.itemView;
            Glide.with(mContext).load(mImageList.get(position)).into(imageView);
        }

        // The click reports the bind-time position, and only when a listener existed at the moment
        // the page was bound.
        if (null != mListener) {
            viewHolder.itemView.setOnClickListener(v -> onImageClick(position, v));
        }
    }

    public void onImageClick(int position, View view) {
        mListener.onItemClick(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each page is a match-parent ImageView with center-crop scaling, created without a layout
        // file.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(viewGroup.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(params);
        return new ViewHolder(imageView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public ItemClickListener mListener;

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }
}
