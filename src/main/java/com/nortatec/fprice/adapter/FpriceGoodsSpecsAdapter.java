/*
 * Shows the available specs from the view model as tappable text items, marking the one the view
 * model reports as pre-selected. Two LiveData observers drive it: a new spec list is copied into
 * mData, and any change of the pre-selected spec redraws every row so each selected state is
 * recomputed. Taps go to the view model rather than changing the adapter, so the redraw arrives
 * through the observer. The observers follow the RecyclerView's window attachment and are removed
 * when it detaches or the adapter leaves it.
 */
package com.nortatec.fprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.fprice.R;
import com.nortatec.fprice.model.FpriceGoodsSpecsModel;
import com.nortatec.fprice.viewmodel.FpriceGoodsSpecsViewModel;

import java.util.ArrayList;
import java.util.List;

public class FpriceGoodsSpecsAdapter extends RecyclerView.Adapter<FpriceGoodsSpecsAdapter.ViewHolder> {

    public Context mContext;
    public List<FpriceGoodsSpecsModel> mData;
    public FpriceGoodsSpecsViewModel mViewModel;

    /**
     * Held in fields so the very same instances can be removed later; a fresh lambda per call
     * would not match the one registered.
     */
    private final Observer<List<FpriceGoodsSpecsModel>> mGoodsSpecsListObserver = this::setData;
    private final Observer<Object> mPreSelectedObserver = preSelectedGoodsSpecsModel -> notifyDataSetChanged();

    private final View.OnAttachStateChangeListener mWindowListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            addObservers();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            removeObservers();
        }
    };

    public FpriceGoodsSpecsAdapter(Context context, FpriceGoodsSpecsViewModel viewModel) {
        mContext = context;
        mViewModel = viewModel;
        mData = new ArrayList<>();
        initData();
    }

    private void initData() {
        // observeForever keeps these observers active until the list is detached from its window.
        addObservers();
        // Loads the list's current value right away so the adapter is filled before any change is
        // observed.
        setData(mViewModel.getGoodsSpecsList().getValue());
    }

    private void addObservers() {
        mViewModel.getGoodsSpecsList().observeForever(mGoodsSpecsListObserver);
        mViewModel.getPreSelectedGoodsSpecs().observeForever(mPreSelectedObserver);
    }

    private void removeObservers() {
        mViewModel.getGoodsSpecsList().removeObserver(mGoodsSpecsListObserver);
        mViewModel.getPreSelectedGoodsSpecs().removeObserver(mPreSelectedObserver);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(mWindowListener);
        // The window listener only reacts to later attach and detach events, so an already
        // attached view needs its observers added here.
        if (recyclerView.isAttachedToWindow()) addObservers();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(mWindowListener);
        removeObservers();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen; null
     * clears the list.
     */
    public void setData(List<FpriceGoodsSpecsModel> datas) {
        mData.clear();
        if (datas == null) {
            notifyDataSetChanged();
            return;
        }

        mData.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FpriceGoodsSpecsModel itemData = mData.get(position);
        holder.textItem.setText(itemData.getName());
        // Selection comes from the view model on each bind, not from state kept in the holder.
        holder.textItem.setSelected(mViewModel.isGoodsSpecsPreSelected(itemData));
        holder.textItem.setOnClickListener(v -> mViewModel.setPreSelectedGoodsSpecs(itemData));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fprice_item_goods_specs_dialog, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textItem = itemView.findViewById(R.id.tv_fprice_goods_specs_dialog_item);
        }
    }
}
