/*
 * Bottom-sheet dialog fragment that lists the attributes of the current category in an expandable
 * list and lets the user pick one item and confirm it to a listener. It shares
 * FPriceReleaseViewModel with the host activity through an activity-scoped ViewModelProvider
 * created in onAttach. onActivityCreated reads the current category id, fetches its attributes,
 * refills mData in place and expands every group. Until data arrives, the list's empty view shows
 * loading text, later replaced by a no-data or error message.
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
import androidx.lifecycle.ViewModelProvider;

import com.nortatec.fprice.R;
import com.nortatec.fprice.adapter.FPriceReleaseSelectAttributeAdapter;
import com.nortatec.fprice.model.FPriceAttributeModel;
import com.nortatec.fprice.viewmodel.FPriceReleaseViewModel;
import com.nortatec.lib.network.interfaces.ResponseListener;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择属性弹窗
 */
public class FPriceReleaseSelectAttributeDialogFragment extends DialogFragment {

    /**
     * This list instance is handed to the adapter in onViewCreated and is later refilled with
     * clear/addAll. Reassigning the field would leave the adapter showing the old list.
     */
    public List<FPriceAttributeModel> mData = new ArrayList<>();
    public FPriceReleaseSelectAttributeAdapter mSelectAttributeAdapter;
    public ExpandableListView mExpandableListView;
    /**
     * Read from the arguments in onCreate: -1 when the key is missing, and it stays 0 when there
     * are no arguments at all.
     */
    public int mDefaultAttributeId;

    public ViewModelProvider mViewModelProvider;
    public OnCheckedAttributeConfirmListener mOnCheckedAttributeConfirmListener;

    /**
     * Asks the provider each time; it returns the same activity-scoped instance. onAttach must
     * have run first.
     */
    private FPriceReleaseViewModel getFPriceReleaseViewModel() {
        return mViewModelProvider.get(FPriceReleaseViewModel.class);
    }

    private void initActivityViewModelProvider(@NonNull ComponentActivity componentActivity) {

        // Created only once, so a later re-attach keeps the first provider.
        if (mViewModelProvider == null) {
            mViewModelProvider = new ViewModelProvider(componentActivity);
        }
    }

    /**
     * The id goes into the argument bundle so it survives the system recreating the fragment.
     */
    public static FPriceReleaseSelectAttributeDialogFragment newInstance(int defaultAttributeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("default_attribute_id", defaultAttributeId);
        FPriceReleaseSelectAttributeDialogFragment reportDialogFragment = new FPriceReleaseSelectAttributeDialogFragment();
        reportDialogFragment.setArguments(bundle);
        return reportDialogFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes the host context is a ComponentActivity; any other context throws
        // ClassCastException.
        initActivityViewModelProvider((ComponentActivity) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDefaultAttributeId = getArguments().getInt("default_attribute_id", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fprice_release_select_category_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mExpandableListView = view.findViewById(R.id.expandable_list_view);
        // The adapter gets the shared mData list and the default attribute id.
        mSelectAttributeAdapter = new FPriceReleaseSelectAttributeAdapter(mData, mDefaultAttributeId);
        mExpandableListView.setAdapter(mSelectAttributeAdapter);

        TextView textTitleTv = view.findViewById(R.id.text_title);
        textTitleTv.setText(R.string.fprice_release_select_attribute_title);

        View emptyView = view.findViewById(R.id.ll_empty);
        // The list shows this view only while the adapter has no items, and it starts out with
        // loading text.
        mExpandableListView.setEmptyView(emptyView);
        showLoadingView();

        // Returning true consumes group clicks, so groups cannot be collapsed and every expanded
        // child stays visible.
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);

        // The row id is passed to the adapter to change the selection. Returning false for other
        // adapters leaves the default child-click handling.
        mExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            if (parent.getExpandableListAdapter() instanceof FPriceReleaseSelectAttributeAdapter) {
                FPriceReleaseSelectAttributeAdapter attributeAdapter = (FPriceReleaseSelectAttributeAdapter) parent.getExpandableListAdapter();
                attributeAdapter.updateSelectItem(id);
                return true;
            }
            return false;
        });

        view.findViewById(R.id.btn_select_next).setOnClickListener(this::onConfirmClick);

        view.findViewById(R.id.image_close).setOnClickListener(this::onCloseClick);


    }

    private void showErrorView(String errorMsg) {
        // Each show* method changes only the text inside the empty view; whether that view is
        // visible is left to the list.
        TextView emptyView = mExpandableListView.getEmptyView().findViewById(R.id.tv_empty);
        emptyView.setText(errorMsg);
    }

    private void showEmptyView() {
        TextView emptyView = mExpandableListView.getEmptyView().findViewById(R.id.tv_empty);
        emptyView.setText(R.string.no_data);
    }

    private void showLoadingView() {
        TextView emptyView = mExpandableListView.getEmptyView().findViewById(R.id.tv_empty);
        emptyView.setText(R.string.fprice_data_loading);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Styled in onStart because the dialog and its window exist by then.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            //设置背景色透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Without an activity the background is still made transparent, but position and size
            // stay at their defaults.
            if (getActivity() == null) {
                return;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Fixed height of 432dp converted to pixels, e.g. 1296 px at density 3.0.
            layoutParams.height = DensityUtils.dp2px(getActivity(), 432f);
            layoutParams.windowAnimations = R.style.FPriceBottomSlideAnimation;
            // The changed attributes take effect only once they are written back to the window.
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Despite the Category name, this sets the attribute confirm listener used by onConfirmClick.
     */
    public void setOnCheckedCategoryConfirmListener(OnCheckedAttributeConfirmListener onCheckedAttributeConfirmListener) {
        mOnCheckedAttributeConfirmListener = onCheckedAttributeConfirmListener;
    }

    public void onCloseClick(View view) {
        dismiss();
    }

    public void onConfirmClick(View view) {
        // Without a listener or adapter, confirming just closes the dialog.
        if (mOnCheckedAttributeConfirmListener != null && mSelectAttributeAdapter != null) {
            Pair<FPriceAttributeModel, Integer> checkedCategoryPair = mSelectAttributeAdapter.getCheckedItem();
            FPriceAttributeModel attributeModel = null;
            if (checkedCategoryPair != null) {
                attributeModel = checkedCategoryPair.first;
            }
            // With nothing checked, the listener receives (null, -1).
            int groupPosition = checkedCategoryPair == null ? -1 : checkedCategoryPair.second;
            mOnCheckedAttributeConfirmListener.onCheckedAttributeConfirm(attributeModel, groupPosition);
        }
        // Dismisses in every case, whether or not anything was reported.
        dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onViewCreated, so the adapter and list already exist when
        // the fetch starts.
        int categoryId = getFPriceReleaseViewModel().getCurrentCategoryId();
        getFPriceReleaseViewModel().fetchAttribute(categoryId, new ResponseListener<List<FPriceAttributeModel>>() {
            @Override
            public void onSuccess(String msg, List<FPriceAttributeModel> response) {

                // Clearing first means a null response also leaves the list empty.
                mData.clear();
                if (response != null) {
                    mData.addAll(response);
                }

                mSelectAttributeAdapter.notifyDataSetChanged();

                // For a non-empty list the empty view hides itself, so only the empty case needs
                // new text.
                if (mData.isEmpty()) {
                    showEmptyView();
                }

                // Groups are expanded after notifyDataSetChanged so the new group count is used.
                int groupCount = mSelectAttributeAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    mExpandableListView.expandGroup(i);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failure paths only set the message text; mData keeps whatever it held before.
                showErrorView(errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showErrorView(errorMsg);
            }
        });
    }

    /**
     * checkedCategory is null and groupPosition is -1 when no item was checked.
     */
    public interface OnCheckedAttributeConfirmListener {
        void onCheckedAttributeConfirm(@Nullable FPriceAttributeModel checkedCategory, int groupPosition);
    }
}
