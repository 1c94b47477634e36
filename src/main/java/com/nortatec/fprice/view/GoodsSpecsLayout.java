/*
 * Compound view for one specification group, made of a title, a delete control and a three-column
 * grid of sub-specifications fed by FpriceGoodsSpecsLayoutAdapter. Edits made in the grid come
 * back through the listener field, which updates the bound FpriceGoodsSpecsModel and then notifies
 * the FpriceGoodsSpecsViewModel. Callers should bind both with setModel and setViewModel before
 * the adapter reports changes, because the listener uses both without null checks.
 */
package com.nortatec.fprice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.fprice.R;
import com.nortatec.fprice.adapter.FpriceGoodsSpecsLayoutAdapter;
import com.nortatec.fprice.model.FpriceGoodsSpecsModel;
import com.nortatec.fprice.model.FpriceSubGoodsSpecsModel;
import com.nortatec.fprice.viewmodel.FpriceGoodsSpecsViewModel;

import java.util.List;

public class GoodsSpecsLayout extends FrameLayout {

    public Context mContext;
    public TextView mTitleTv;
    public View mDeleteView;

    public FpriceGoodsSpecsModel mModel;
    public FpriceGoodsSpecsViewModel mViewModel;
    public FpriceGoodsSpecsLayoutAdapter mAdapter;

    /**
     * Listener handed to the adapter in init. For additions it changes the model first and
     * forwards to the view model afterwards, so the view model sees the model already updated.
     */
    public FpriceGoodsSpecsLayoutAdapter.onSubGoodsSpecsChangedListener mSubSpecsChangedListener = new FpriceGoodsSpecsLayoutAdapter.onSubGoodsSpecsChangedListener() {
        @Override
        public void onAddSubSpecs(FpriceSubGoodsSpecsModel subGoodsSpecsModel, List<FpriceSubGoodsSpecsModel> allSubGoodsSpecsModel) {
            mModel.addSubSpecs(subGoodsSpecsModel);
            mViewModel.onSubSpecsAdded(subGoodsSpecsModel);
        }

        @Override
        public void onRemoveSubSpecs(FpriceSubGoodsSpecsModel subGoodsSpecsModel, List<FpriceSubGoodsSpecsModel> allSubGoodsSpecsModel) {
            // The view model hears about a removal only when removeSubSpecs returns true, so an
            // entry the model does not hold sends no event.
            if (mModel.removeSubSpecs(subGoodsSpecsModel)) {
                mViewModel.onSubSpecsRemoved(subGoodsSpecsModel);
            }
        }

        @Override
        public void onUpdateSubSpecs(FpriceSubGoodsSpecsModel subGoodsSpecsModel, List<FpriceSubGoodsSpecsModel> allSubGoodsSpecsModel) {
            // Updates go straight to the view model, and the model is not touched here.
            mViewModel.onSubSpecsUpdated(subGoodsSpecsModel);
        }
    };

    public GoodsSpecsLayout(@NonNull Context context) {
        // Both shorter constructors delegate to the three-argument one, so init runs exactly once
        // however the view is created.
        this(context, null);
    }

    public GoodsSpecsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsSpecsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with attachToRoot set to true puts the layout's views directly under this
        // FrameLayout, which is why the findViewById calls on this view work right after.
        LayoutInflater.from(mContext).inflate(R.layout.fprice_layout_goods_specs, this, true);
        mTitleTv = findViewById(R.id.tv_fprice_goods_specs_layout_name);
        mDeleteView = findViewById(R.id.iv_fprice_goods_specs_layout_delete);

        RecyclerView recyclerView = findViewById(R.id.rv_fprice_goods_specs_layout_item);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Adds 10 dp of spacing in each direction between grid cells; SpaceItemDecoration converts
        // it to pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10));
        mAdapter = new FpriceGoodsSpecsLayoutAdapter(mContext);
        mAdapter.setSubGoodsSpecsChangedListener(mSubSpecsChangedListener);
        recyclerView.setAdapter(mAdapter);
    }

    public void setDeleteClickListener(@NonNull OnClickListener listener) {
        mDeleteView.setOnClickListener(listener);
    }

    public void setModel(FpriceGoodsSpecsModel model) {
        mModel = model;
        // A null model is still stored, but the title and grid keep showing the previous data.
        if (null != mModel) {
            setTitle(mModel.getName());
            mAdapter.setData(mModel.getChildren());
        }
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setViewModel(FpriceGoodsSpecsViewModel viewModel) {
        mViewModel = viewModel;
    }
}
