/*
 * Edits an item's specifications and returns them to the caller. Spec groups are picked through a
 * dialog; the view model derives the combinations shown in a second list, and a "set all" dialog
 * writes one price and stock into every combination. Observers are registered in onCreate but
 * LiveData only delivers once the activity is started, so their callbacks can use views that
 * initView looks up after initData. Saving checks that at least one spec group is chosen and that
 * at least one combination is available, then returns an FpriceSpecsModel under "goods_specs" with
 * RESULT_OK.
 */
package com.nortatec.fprice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.fprice.R;
import com.nortatec.fprice.adapter.FpriceCombineGoodsSpecsAdapter;
import com.nortatec.fprice.adapter.FpriceGoodsSpecsListAdapter;
import com.nortatec.fprice.dialog.FpriceGoodsSpecsDialog;
import com.nortatec.fprice.dialog.FpriceSettingAllDialog;
import com.nortatec.fprice.model.FpriceCombineSpecsModel;
import com.nortatec.fprice.model.FpriceGoodsSpecsModel;
import com.nortatec.fprice.model.FpriceSpecsModel;
import com.nortatec.fprice.view.SpaceItemDecoration;
import com.nortatec.fprice.viewmodel.FpriceGoodsSpecsViewModel;
import com.xuexiang.xui.utils.DensityUtils;
import com.lib.base.base.BaseActivity;
import com.lib.base.utils.KeyBoardUtils;
import com.lib.base.utils.KeyboardStatusDetector;
import com.nortatec.lib.basekit.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.List;

/**
 * 一口价-编辑商品规格 界面
 */
public class FpriceGoodsSpecsActivity extends BaseActivity {

    public TextView mTipsTv;

    public TextView mSettingAllTv;

    public FpriceGoodsSpecsViewModel mViewModel;

    public FpriceGoodsSpecsListAdapter mSpecsAdapter;

    public FpriceCombineGoodsSpecsAdapter mCombineSpecsAdapter;

    /** 添加商品规格 */
    public View mAddGoodsSpecsCl;

    /** 保存按钮 */
    public Button mSaveBtn;

    /**
     * initData must run first because initView attaches the adapters it creates and reads the view
     * model in showAddGoodsSpecsLayout.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fprice_activity_goods_specs);
        setTitle(R.string.fprice_goods_specs_title);
        initData();
        initView();
    }

    private void initData() {
        mViewModel = new ViewModelProvider(this).get(FpriceGoodsSpecsViewModel.class);
        // Registered before parseIntent so a failure reported while parsing is delivered: it shows
        // a toast and closes the screen.
        mViewModel.getRequestFailedLiveData().observe(this, requestFailed -> {
            if (requestFailed) {
                requestFailed();
            }
        });
        mViewModel.parseIntent(getIntent());
        mSpecsAdapter = new FpriceGoodsSpecsListAdapter(this, mViewModel);
        mCombineSpecsAdapter = new FpriceCombineGoodsSpecsAdapter(this);
        mViewModel.getSelectedGoodsSpecs().observe(this, items -> {
            showAddGoodsSpecsLayout();
        });
        mViewModel.getCombineGoodsSpecs().observe(this, items -> {
            mCombineSpecsAdapter.setDatas(items);
            updateCombineState(items);
        });
        // Seeds the adapter at once instead of waiting for the observer, which delivers only after
        // the activity starts.
        mCombineSpecsAdapter.setDatas(mViewModel.getCombineGoodsSpecs().getValue());
    }

    private void initView() {
        mAddGoodsSpecsCl = findViewById(R.id.cl_fprice_goods_specs_add);
        mAddGoodsSpecsCl.setOnClickListener(v -> {
            new FpriceGoodsSpecsDialog(this, mViewModel).show();
        });
        showAddGoodsSpecsLayout();
        RecyclerView goodsSpecsRv = findViewById(R.id.rv_fprice_goods_specs_list);
        goodsSpecsRv.setLayoutManager(new LinearLayoutManager(this));
        goodsSpecsRv.addItemDecoration(new SpaceItemDecoration(0, 10));
        goodsSpecsRv.setAdapter(mSpecsAdapter);

        RecyclerView combineGoodsSpecsRv = findViewById(R.id.rv_fprice_goods_specs_combine);
        combineGoodsSpecsRv.setLayoutManager(new LinearLayoutManager(this));
        combineGoodsSpecsRv.addItemDecoration(new SpaceItemDecoration(0, 10));
        combineGoodsSpecsRv.setAdapter(mCombineSpecsAdapter);

        mTipsTv = findViewById(R.id.tv_fprice_goods_specs_choose_specs_tips);
        mSettingAllTv = findViewById(R.id.tv_fprice_goods_specs_setting_all);
        mSettingAllTv.setOnClickListener(view -> {
            new FpriceSettingAllDialog(FpriceGoodsSpecsActivity.this)
                    .setListener((price, stock) ->
                        mViewModel.settingAllCombineSpecsPriceStock(price, stock)
                    ).show();
        });
        mSaveBtn = findViewById(R.id.btn_fprice_goods_specs_save);
        // Observes the content view to track the soft keyboard, so the save button is hidden while
        // typing.
        new KeyboardStatusDetector().registerView(getWindow().getDecorView().findViewById(android.R.id.content), visible -> {
            if (visible) {
                // 显示软键盘时，隐藏保存按钮
                mSaveBtn.setVisibility(View.GONE);
            } else {
                // 隐藏软键盘时，延迟5毫秒显示保存按钮
                mSaveBtn.postDelayed(() -> mSaveBtn.setVisibility(View.VISIBLE), 5L);
            }
        });
        mSaveBtn.setOnClickListener(view -> onClickSave());
    }

    /**
     * Both the chosen spec groups and the available combinations must be non-empty, and the
     * available combine count must be nonzero; any failure shows the same configuration toast and
     * keeps the screen open.
     */
    private void onClickSave() {
        List<FpriceGoodsSpecsModel> specsModelList = mViewModel.getSelectedGoodsSpecs().getValue();
        if (specsModelList == null || specsModelList.size() == 0) {
            ToastUtils.shortToast(R.string.fprice_goods_specs_config_error_tips);
            return;
        }
        List<FpriceCombineSpecsModel> combineSpecsModelList = mViewModel.getAvailableCombineSpecs();
        if (combineSpecsModelList == null || combineSpecsModelList.size() == 0 || mViewModel.getAvailableCombineCount() == 0) {
            ToastUtils.shortToast(R.string.fprice_goods_specs_config_error_tips);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("goods_specs", new FpriceSpecsModel(specsModelList, combineSpecsModelList));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void requestFailed() {
        ToastUtils.shortToast(R.string.fprice_goods_specs_data_exception_tips);
        finish();
    }

    /**
     * 点击其他区域隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on, so the tap still reaches
        // the view under the finger after the keyboard closes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                if (shouldHideInput(view, ev)) {
                    KeyBoardUtils.closeKeyboard(this, view);
                    view.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch with the focused field's rectangle in window coordinates. Example: a
     * field at left 100, top 400, 200 wide and 50 high spans (100,400) to (300,450); a touch at
     * (150,420) is inside and returns false, one at (150,500) returns true. The comparisons are
     * strict, so a touch exactly on an edge counts as outside.
     */
    private boolean shouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * The add entry is shown only while fewer groups are selected than the view model's maximum;
     * its top margin is 0 when nothing is selected and 10dp otherwise. The cast assumes the
     * entry's parent is a LinearLayout.
     */
    private void showAddGoodsSpecsLayout() {
        int selectedCount = mViewModel.getSelectedCount();
        mAddGoodsSpecsCl.setVisibility(selectedCount < mViewModel.getMaxSelectedCount() ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAddGoodsSpecsCl.getLayoutParams();
        if (selectedCount == 0) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = DensityUtils.dp2px(this, 10F);
        }
    }

    /**
     * A null list is treated as empty: the tip shows and the set-all action hides; with at least
     * one combination this is reversed.
     */
    private void updateCombineState(List<FpriceCombineSpecsModel> combineSpecsModelList) {
        boolean visible = combineSpecsModelList != null && combineSpecsModelList.size() > 0;
        mTipsTv.setVisibility(visible ? View.GONE : View.VISIBLE);
        mSettingAllTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same status bar setup as the release screen: white bar, dark icons from API 23, and a
     * non-immersive title bar.
     */
    @Override
    public void updateStatusBarMode() {
        getWindow().setStatusBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        final TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setImmersive(false);
        }
    }
}
