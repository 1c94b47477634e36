/*
 * Shows a bottom dialog where the user picks goods specifications from a three-column grid. The
 * dialog and its grid adapter work on the same FpriceGoodsSpecsViewModel. A tip line shows the
 * preselected count against the maximum, and an observer registered in onStart and removed in
 * onStop refreshes it. OK calls select() and Cancel calls cancelSelect(); both then dismiss.
 */
package com.nortatec.fprice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.fprice.R;
import com.nortatec.fprice.adapter.FpriceGoodsSpecsAdapter;
import com.nortatec.fprice.view.SpaceItemDecoration;
import com.nortatec.fprice.viewmodel.FpriceGoodsSpecsViewModel;

/**
 * 商品规格选择弹窗
 *
 */
public class FpriceGoodsSpecsDialog extends Dialog {

    public FpriceGoodsSpecsViewModel mViewModel;
    public TextView mSelectedTipTv;
    /**
     * The observer ignores the value it is given and re-reads both counts from the view model.
     * mSelectedTipTv must already be set by init() in onCreate before any update arrives.
     */
    private final Observer<Object> mPreSelectedObserver = fpriceGoodsSpecs ->
            mSelectedTipTv.setText(getContext().getString(R.string.fprice_goods_specs_dialog_tip, mViewModel.getPreSelectedCount(), mViewModel.getMaxSelectedCount()));

    public FpriceGoodsSpecsDialog(@NonNull Context context, FpriceGoodsSpecsViewModel viewModel) {
        super(context);
        mViewModel = viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fprice_dialog_goods_specs);
        setStyle();
        // Touches outside no longer close the dialog. The back key still can, and that path runs
        // neither select() nor cancelSelect().
        setCanceledOnTouchOutside(false);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // observeForever has no lifecycle owner, so it must be paired with the removeObserver in
        // onStop; otherwise the view model keeps a reference to this dialog after it closes.
        mViewModel.getPreSelectedGoodsSpecs().observeForever(mPreSelectedObserver);
    }

    @Override
    protected void onStop() {
        // Each onStart adds the same observer instance, so each onStop removes it before the base
        // teardown.
        mViewModel.getPreSelectedGoodsSpecs().removeObserver(mPreSelectedObserver);
        super.onStop();
    }

    private void init() {
        RecyclerView rvGoodsSpecs = findViewById(R.id.rv_fprice_goods_specs_dialog);
        rvGoodsSpecs.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvGoodsSpecs.addItemDecoration(new SpaceItemDecoration(12, 10));
        rvGoodsSpecs.setAdapter(new FpriceGoodsSpecsAdapter(getContext(), mViewModel));

        mSelectedTipTv = findViewById(R.id.tv_fprice_goods_specs_dialog_tip);
        // Fills the tip once here so counts show before the observer, registered later in onStart,
        // delivers anything.
        mSelectedTipTv.setText(getContext().getString(R.string.fprice_goods_specs_dialog_tip, mViewModel.getPreSelectedCount(), mViewModel.getMaxSelectedCount()));
        // OK and Cancel both close the dialog; they differ only in which view-model call runs
        // first.
        findViewById(R.id.tv_fprice_specs_dialog_ok).setOnClickListener(v -> {
            mViewModel.select();
            dismiss();
        });
        findViewById(R.id.tv_fprice_specs_dialog_cancel).setOnClickListener(v -> {
            mViewModel.cancelSelect();
            dismiss();
        });
    }

    private void setStyle() {
        Window window = getWindow();
        // setStyle runs after setContentView in onCreate; without a window there is nothing to
        // style.
        if (window == null) return;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(Color.WHITE);
        // Zero decor padding plus bottom gravity lets the white panel sit flush against the bottom
        // edge.
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = R.style.FPriceBottomSlideAnimation;
    }

}
