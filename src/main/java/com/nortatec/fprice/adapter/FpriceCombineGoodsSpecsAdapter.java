/*
 * Lists spec combinations for editing, each row showing a name, a price field, a stock field and a
 * preview image. Field edits are written into the row's model only when the field loses focus.
 * Tapping the image opens a single-image picker whose result is stored on the model and shown in
 * place. setDatas swaps in the caller's list itself rather than a copy and redraws everything.
 */
package com.nortatec.fprice.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.nortatec.fprice.R;
import com.nortatec.fprice.model.FpriceCombineSpecsModel;

import java.util.List;

/**
 * 商品规格适配器
 */
public class FpriceCombineGoodsSpecsAdapter extends RecyclerView.Adapter<FpriceCombineGoodsSpecsAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Null until setDatas is called; getItemCount treats null as empty.
     */
    public List<FpriceCombineSpecsModel> mDatas;

    public FpriceCombineGoodsSpecsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Does nothing unless the adapter was built with an Activity context, since the picker is
     * started from an Activity. Only the first returned path is used, and the model is updated
     * before Glide loads the image into the tapped view.
     */
    private void pickImage(ImageView previewView, FpriceCombineSpecsModel itemData) {
        if (!(mContext instanceof Activity)) return;

        ImagePicker.getInstance().reset().showCamera(true)
                .showImage(true)
                .showVideo(false)
                .setMultiMode(false)
                .setMaxCount(1)
                .start((Activity) mContext, filePathList -> {
                    if (filePathList != null && filePathList.size() > 0) {
                        String image = filePathList.get(0);
                        itemData.setImage(image);
                        Glide.with(mContext).load(image).into(previewView);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<FpriceCombineSpecsModel> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FpriceCombineSpecsModel itemData = mDatas.get(position);

        ViewHolder.getNameView(holder).setText(itemData.displayName());
        // A zero price that was never initialized is shown as an empty field rather than "0", so a
        // blank entry and an entered zero look different; stock below follows the same rule.
        if (itemData.getPrice() == 0 && !itemData.isInitializedPrice()) {
            ViewHolder.getPriceView(holder).setText("");
        } else {
            ViewHolder.getPriceView(holder).setText(String.valueOf(itemData.getPrice()));
        }
        if (itemData.getStock() == 0 && !itemData.isInitializedStock()) {
            ViewHolder.getStockView(holder).setText("");
        } else {
            ViewHolder.getStockView(holder).setText(String.valueOf(itemData.getStock()));
        }
        if (!TextUtils.isEmpty(itemData.getImage())) {
            Glide.with(mContext).load(itemData.getImage()).into(ViewHolder.getPreviewView(holder));
        } else {
            ViewHolder.getPreviewView(holder).setImageResource(R.drawable.fprice_ic_goods_specs_preview_image);
        }

        // Listeners are replaced on every bind, so a recycled field writes only into the model it
        // currently shows. An empty field stores 0, while text that fails to parse is logged and
        // the model keeps its previous price.
        ViewHolder.getPriceView(holder).setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                try {
                    String text = ((EditText) v).getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        itemData.setPrice(0);
                    } else {
                        itemData.setPrice(Float.parseFloat(text));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same rule for stock, parsed as an integer: e.g. "12" stores 12, while "1.5" fails and
        // leaves the stock unchanged.
        ViewHolder.getStockView(holder).setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                try {
                    String text = ((EditText) v).getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        itemData.setStock(0);
                    } else {
                        itemData.setStock(Integer.parseInt(text));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Looks the model up, at tap time, by the position captured when the row was bound.
        ViewHolder.getPreviewView(holder).setOnClickListener(v -> pickImage((ImageView) v, mDatas.get(position)));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fprice_item_combine_goods_specs, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mNameTv;
        public ImageView mPreviewIv;
        public EditText mPriceEt, mStockEt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mNameTv = itemView.findViewById(R.id.tv_fprice_item_combine_goods_specs_name);
            mPreviewIv = itemView.findViewById(R.id.iv_fprice_item_combine_goods_specs_preview_image);
            mPriceEt = itemView.findViewById(R.id.et_fprice_item_combine_goods_specs_price);
            mStockEt = itemView.findViewById(R.id.et_fprice_item_combine_goods_specs_current_stock);
        }

        public static TextView getNameView(ViewHolder holder) { return holder.mNameTv; }

        public static EditText getPriceView(ViewHolder holder) { return holder.mPriceEt; }

        public static EditText getStockView(ViewHolder holder) { return holder.mStockEt; }

        public static ImageView getPreviewView(ViewHolder holder) { return holder.mPreviewIv; }
    }
}
