/*
 * Edits the values of one spec as text rows followed by a single add row, the shared
 * mAddSpecsModel, which getItemViewType tells apart by identity. Tapping the add row inserts an
 * empty row with its keyboard open. A row is committed or removed when its field loses focus, and
 * the listener hears of each add, update or removal with the current values from getData. The add
 * row is dropped when MAX_SPECS_COUNT rows are reached and restored once a removal makes room. Row
 * states as used here: -2 for new rows, -1 while focused, -3 once committed.
 */
package com.nortatec.fprice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.fprice.R;
import com.nortatec.fprice.model.FpriceSubGoodsSpecsModel;
import com.lib.base.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格子项的 UI (SubGoodsSpecsLayout-item) 的适配器
 */
public class FpriceGoodsSpecsLayoutAdapter extends RecyclerView.Adapter<FpriceGoodsSpecsLayoutAdapter.ViewHolder> {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_ADD = 2;
    /**
     * Counts rows in mDatas, the add row included while present.
     */
    public static final int MAX_SPECS_COUNT = 10;//最大规格子项个数
    public FpriceSubGoodsSpecsModel mAddSpecsModel;
    public Context mContext;
    public List<FpriceSubGoodsSpecsModel> mDatas;
    public onSubGoodsSpecsChangedListener mListener;

    public interface onSubGoodsSpecsChangedListener {
        void onAddSubSpecs(FpriceSubGoodsSpecsModel newSpecs, List<FpriceSubGoodsSpecsModel> allSpecs);

        void onUpdateSubSpecs(FpriceSubGoodsSpecsModel updateSpecs, List<FpriceSubGoodsSpecsModel> allSpecs);

        void onRemoveSubSpecs(FpriceSubGoodsSpecsModel removeSpecs, List<FpriceSubGoodsSpecsModel> allSpecs);
    }

    public FpriceGoodsSpecsLayoutAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<>();
        // The add row stays last while present; addData relies on that to insert before it.
        mAddSpecsModel = new FpriceSubGoodsSpecsModel(-3);
        mDatas.add(mAddSpecsModel);
    }

    /**
     * Below the limit, the item goes just before the add row, e.g. 3 values + add row = 4 rows,
     * inserted at index 3. At the limit, the add row is taken out and the item appended only if
     * room remains, e.g. 9 values + add row = 10 rows becomes 9 values, then 10 values with no add
     * row.
     */
    private void addData(FpriceSubGoodsSpecsModel addItem) {
        if (mDatas.size() >= MAX_SPECS_COUNT) {
            mDatas.remove(mAddSpecsModel);
            if (mDatas.size() < MAX_SPECS_COUNT) {
                mDatas.add(addItem);
            }
        } else {
            mDatas.add(mDatas.size() - 1, addItem);
        }
        notifyDataSetChanged();
    }

    private void hideKeyboard(EditText editText) {
        editText.postDelayed(() -> {
            editText.clearFocus();
            KeyBoardUtils.closeKeyboard(mContext, editText);
        }, 50);
    }

    /**
     * At the limit, the add row is put back once a removal brings the count below it, e.g. 10
     * values with no add row become 9 values + add row. Redraws only when the item was actually
     * present.
     */
    private void removeData(FpriceSubGoodsSpecsModel removeItem) {
        boolean isDataChanged;
        if (mDatas.size() >= MAX_SPECS_COUNT) {
            isDataChanged = mDatas.remove(removeItem);
            if (mDatas.size() < MAX_SPECS_COUNT) {
                if (!mDatas.contains(mAddSpecsModel)) {
                    mDatas.add(mAddSpecsModel);
                }
            }
        } else {
            isDataChanged = mDatas.remove(removeItem);
        }
        if (isDataChanged) {
            notifyDataSetChanged();
        }
    }

    private void removeItem(FpriceSubGoodsSpecsModel removeItem) {
        removeData(removeItem);
        if (mListener != null) {
            mListener.onRemoveSubSpecs(removeItem, getData());
        }
    }

    private void showKeyboard(EditText editText) {
        editText.postDelayed(() -> {
            editText.requestFocus();
            KeyBoardUtils.showKeyboard(mContext, editText);
        }, 50);
    }

    /**
     * Returns null when the list holds a single row; otherwise a subList view backed by mDatas,
     * not a copy.
     */
    public List<FpriceSubGoodsSpecsModel> getData() {
        if (mDatas == null || mDatas.size() == 1) {
            return null;
        } else {
            // the trailing "add" item is not part of the specs
            if (mDatas.contains(mAddSpecsModel)) {
                return mDatas.subList(0, mDatas.size() - 1);
            } else {
                return mDatas.subList(0, mDatas.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        FpriceSubGoodsSpecsModel data = mDatas.get(position);
        return data == mAddSpecsModel ? TYPE_ADD : TYPE_NORMAL;
    }

    public void setData(List<FpriceSubGoodsSpecsModel> datas) {
        mDatas.clear();
        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
        }
        // The add row is appended after whatever was passed in, keeping it last.
        mDatas.add(mAddSpecsModel);
        notifyDataSetChanged();
    }

    public void setSubGoodsSpecsChangedListener(onSubGoodsSpecsChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener(v -> addData(new FpriceSubGoodsSpecsModel(-2)));
        } else {
            holder.itemView.setOnClickListener(null);

            FpriceSubGoodsSpecsModel itemData = mDatas.get(position);
            // Clearing focus here can itself fire the focus listener below, which removes an empty
            // row; the contains check keeps the removal and its listener call from happening
            // twice.
            holder.deleteIcon.setOnClickListener(v -> {
                holder.editText.setText("");
                holder.editText.clearFocus();
                KeyBoardUtils.closeKeyboard(mContext, holder.editText);
                if (mDatas.contains(itemData)) {
                    removeItem(itemData);
                }
            });
            holder.editText.setText(itemData.getName());
            // Rows that are new or being edited reopen the keyboard on each bind, so the row being
            // typed in keeps its keyboard across the full redraws this adapter performs, while
            // other rows drop focus.
            if (itemData.getState() == -2 ||
                itemData.getState() == -1) {
                showKeyboard(holder.editText);
            } else {
                hideKeyboard(holder.editText);
            }
            holder.editText.setOnFocusChangeListener((v, hasFocus) -> {
                String text = ((EditText) v).getText().toString();
                // Leaving a field empty deletes its row; otherwise the name is saved, the row is
                // marked committed, and the listener gets onAddSubSpecs if the row had no name
                // before, else onUpdateSubSpecs.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(text)) {
                        removeItem(itemData);
                    } else {
                        boolean oldText = TextUtils.isEmpty(itemData.getName());
                        itemData.setName(text);
                        itemData.setState(-3);
                        if (mListener != null) {
                            if (oldText) {
                                mListener.onAddSubSpecs(itemData, getData());
                            } else {
                                mListener.onUpdateSubSpecs(itemData, getData());
                            }
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(text)) {
                        // Puts the cursor one character before the end, e.g. "red" gets position
                        // 2.
                        holder.editText.setSelection(text.length() - 1);
                    }
                    // Marking the row -1 makes later rebinds reopen its keyboard.
                    itemData.setState(-1);
                }
            });
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_NORMAL) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fprice_item_goods_specs_layout, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.fprice_item_goods_specs_layout_add, parent, false);
        }
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public EditText editText;
        public ImageView deleteIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            editText = itemView.findViewById(R.id.et_fprice_goods_specs_layout_item);
            deleteIcon = itemView.findViewById(R.id.iv_fprice_goods_specs_layout_item_delete);
        }
    }
}
