/*
 * Shows each spec the view model lists as selected as a GoodsSpecsLayout built in code, refreshed
 * whenever that LiveData changes. Each layout gets its model and the shared view model. Its delete
 * button asks the view model to delete that spec, so the change reaches the list through the
 * observer rather than through the adapter.
 */
package com.nortatec.fprice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.fprice.model.FpriceGoodsSpecsModel;
import com.nortatec.fprice.view.GoodsSpecsLayout;
import com.nortatec.fprice.viewmodel.FpriceGoodsSpecsViewModel;

import java.util.ArrayList;
import java.util.List;

public class FpriceGoodsSpecsListAdapter extends RecyclerView.Adapter<FpriceGoodsSpecsListAdapter.ViewHolder> {

    public Context mContext;
    public List<FpriceGoodsSpecsModel> mDatas;
    public FpriceGoodsSpecsViewModel mViewModel;

    public FpriceGoodsSpecsListAdapter(Context context, @NonNull FpriceGoodsSpecsViewModel viewModel) {
        mContext = context;
        mDatas = new ArrayList<>();
        mViewModel = viewModel;
        // Observes the selected list bound to the context's lifecycle when it has one, then loads its current value.
        if (context instanceof LifecycleOwner) {
            mViewModel.getSelectedGoodsSpecs().observe((LifecycleOwner) context, this::setData);
        } else {
            mViewModel.getSelectedGoodsSpecs().observeForever(this::setData);
        }
        setData(mViewModel.getSelectedGoodsSpecs().getValue());
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the given list itself, not a copy; null shows no rows.
     */
    public void setData(List<FpriceGoodsSpecsModel> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.goodsSpecsLayout.setModel(mDatas.get(position));
        holder.goodsSpecsLayout.setViewModel(mViewModel);
        // Reads the spec, at click time, from the position captured when the row was bound.
        holder.goodsSpecsLayout.setDeleteClickListener(v -> mViewModel.deleteSelectedGoodsSpecs(mDatas.get(position)));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GoodsSpecsLayout view = new GoodsSpecsLayout(mContext);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        // The tag lets the ViewHolder find the layout with findViewWithTag, which also matches the
        // view itself.
        view.setTag("goodsSpecsLayout");
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public GoodsSpecsLayout goodsSpecsLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            goodsSpecsLayout = itemView.findViewWithTag("goodsSpecsLayout");
        }
    }
}
