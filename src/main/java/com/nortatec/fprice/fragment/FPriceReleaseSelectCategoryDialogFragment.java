/*
 * Shows a bottom-anchored dialog in which the user picks one category from an expandable list that
 * the activity-scoped FPriceReleaseViewModel loads. Arguments carry the preselected category ID
 * into onCreate, onViewCreated builds the adapter over the shared mData list, and
 * onActivityCreated then starts the fetch whose callback refills mData and expands every group.
 * Until data arrives, the list's empty view shows a loading text, which is later replaced by the
 * no-data text or an error message. Confirming passes the adapter's checked item to the registered
 * listener and closes the dialog.
 */
package com.nortatec.fprice.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.nortatec.fprice.R;
import com.nortatec.fprice.adapter.FPriceReleaseSelectCategoryAdapter;
import com.nortatec.fprice.model.FPriceCategoryModel;
import com.nortatec.fprice.viewmodel.FPriceReleaseViewModel;
import com.nortatec.lib.network.interfaces.ResponseListener;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.manager.AppUserManager;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布时选择分类的底部弹窗
 */
public class FPriceReleaseSelectCategoryDialogFragment extends DialogFragment {


    /**
     * 创建实例，传入默认选中的分类ID
     */
    public static FPriceReleaseSelectCategoryDialogFragment newInstance(int defaultCategoryId) {
        // The ID is stored in arguments rather than a field so that it survives the fragment being
        // recreated by the system.
        Bundle args = new Bundle();
        args.putInt("default_category_id", defaultCategoryId);

        FPriceReleaseSelectCategoryDialogFragment fragment = new FPriceReleaseSelectCategoryDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callers register through setOnCheckedCategoryConfirmListener; selectItem is null and
     * position is -1 when the adapter reports no checked item.
     */
    public interface OnCheckedCategoryConfirmListener {

        void onCheckedCategoryConfirm(@Nullable FPriceCategoryModel selectItem, int position);
    }

    public ExpandableListView mExpandableListView;
    public FPriceReleaseSelectCategoryAdapter mSelectCategoryAdapter;
    /**
     * The adapter is built over this list itself, so fetch results must be written into it in
     * place, followed by a notify, rather than by assigning a new list.
     */
    public List<FPriceCategoryModel> mData = new ArrayList<>();
    /**
     * This is -1 when the arguments lack the key, and it stays 0 when there are no arguments at
     * all.
     */
    public int mDefaultCategoryId;

    public OnCheckedCategoryConfirmListener mOnCheckedCategoryConfirmListener;

    public ViewModelProvider mViewModelProvider;

    /**
     * The provider is created only once and is scoped to the activity, so the view model it
     * returns is the instance shared with the activity rather than one owned by this dialog.
     */
    private void initActivityViewModelProvider(@NonNull ComponentActivity activity) {
        if (mViewModelProvider == null) {
            mViewModelProvider = new ViewModelProvider(activity);
        }
    }

    private FPriceReleaseViewModel getFPriceReleaseViewModel() {
        return mViewModelProvider.get(FPriceReleaseViewModel.class);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context is cast to ComponentActivity here, so the dialog assumes it is attached
        // to such an activity.
        initActivityViewModelProvider((ComponentActivity) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDefaultCategoryId = getArguments().getInt("default_category_id", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fprice_release_select_category_layout, container, false);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog window there is nothing to size, so the default dialog layout is left
        // as it is.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // A transparent window background lets the inflated layout's own background and shape show
        // instead of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FragmentActivity activity = getActivity();
        if(activity==null){
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度铺满屏幕
        // The height is a fixed 432dp turned into pixels, so on a density-2 screen it is about 864
        // pixels, whatever the list length.
        params.height = DensityUtils.dp2px(getActivity(), 432);//高度固定为432dp
        params.windowAnimations = R.style.FPriceBottomSlideAnimation;//弹出动画
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When there is no user or no merchant, the value passed to fetchCategoryList falls back
        // to 0.
        AppUserInfo userInfo = AppUserManager.getInstance().getUserInfo();
        AppUserInfo.MerchantBean merchantBean = userInfo == null?null:userInfo.getMerchant();
        int merchantId  = merchantBean == null?0:merchantBean.getCategory();

        // This runs after onViewCreated, so mSelectCategoryAdapter and mExpandableListView already
        // exist when the callback uses them.
        getFPriceReleaseViewModel().fetchCategoryList(merchantId, new ResponseListener<List<FPriceCategoryModel>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                showErrorView(errorMessage);
            }

            @Override
            public void onFailure(String message) {
                showErrorView(message);
            }

            @Override
            public void onSuccess(String msg, List<FPriceCategoryModel> data) {
                // The list is cleared first so that a repeated fetch replaces the categories
                // instead of appending duplicates; a null result leaves it empty.
                mData.clear();
                if (data != null) {
                    mData.addAll(data);
                }
                mSelectCategoryAdapter.notifyDataSetChanged();
                if (mData.isEmpty()) {
                    // The empty view is already visible while the adapter has no groups, so only
                    // its text changes from loading to no-data.
                    showEmptyView();
                }
                int groupCount = mSelectCategoryAdapter.getGroupCount();
                //展开所有的子列表项
                for (int index = 0; index < groupCount; index++) {
                    // Every group is expanded because group clicks are consumed below, which
                    // leaves the user no other way to open a group.
                    mExpandableListView.expandGroup(index);
                }

            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mExpandableListView = view.findViewById(R.id.expandable_list_view);
        mSelectCategoryAdapter = new FPriceReleaseSelectCategoryAdapter(mData, mDefaultCategoryId);
        mExpandableListView.setAdapter(mSelectCategoryAdapter);
        ((TextView) view.findViewById(R.id.text_title)).setText(R.string.fprice_release_select_category_title);
        View emptyView = view.findViewById(R.id.ll_empty);
        // The list shows this view while the adapter is empty, so it doubles as the loading, empty
        // and error display.
        mExpandableListView.setEmptyView(emptyView);
        showLoadingView();
        //消费GroupItem的点击事件，分组不可收起
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);

        //设置 子GroupItem 点击事件,监听ListView中的Item的点击事件
        mExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            if (parent.getExpandableListAdapter() instanceof FPriceReleaseSelectCategoryAdapter) {
                ((FPriceReleaseSelectCategoryAdapter) parent.getExpandableListAdapter()).updateSelectItem(id);
                return true;
            }
            // Returning false leaves the click to default handling when some other adapter is
            // attached.
            return false;
        });

        view.findViewById(R.id.btn_select_next).setOnClickListener(v -> onConfirmClick(v));
        view.findViewById(R.id.image_close).setOnClickListener(v -> onCancelClick(v));
    }

    public void setOnCheckedCategoryConfirmListener(OnCheckedCategoryConfirmListener onCheckedCategoryConfirmListener) {
        mOnCheckedCategoryConfirmListener = onCheckedCategoryConfirmListener;
    }


    public void onConfirmClick(View v) {
        // The dialog still closes when no listener is set or the view was never created; only the
        // callback is skipped.
        if (mOnCheckedCategoryConfirmListener != null && mSelectCategoryAdapter != null) {
            Pair<FPriceCategoryModel, Integer> checkedObjResult = mSelectCategoryAdapter.getCheckedItem();
            FPriceCategoryModel selectItem = checkedObjResult == null ? null : checkedObjResult.first;
            // When the adapter reports nothing checked, the listener receives null with -1.
            int position = checkedObjResult == null ? -1 : checkedObjResult.second;

            mOnCheckedCategoryConfirmListener.onCheckedCategoryConfirm(selectItem, position);
        }
        dismiss();
    }

    public void onCancelClick(View v) {
        dismiss();
    }

    private void showEmptyView() {
        // These three helpers all write into the same tv_empty text view, so whichever ran last
        // decides what the user sees while the list is empty.
        TextView tv = mExpandableListView.getEmptyView().findViewById(R.id.tv_empty);
        tv.setText(R.string.no_data);
    }

    private void showErrorView(String errorMessage) {
        TextView tv = mExpandableListView.getEmptyView().findViewById(R.id.tv_empty);
        tv.setText(errorMessage);
    }

    private void showLoadingView() {
        TextView tv = mExpandableListView.getEmptyView().findViewById(R.id.tv_empty);
        tv.setText(R.string.fprice_data_loading);
    }


}
