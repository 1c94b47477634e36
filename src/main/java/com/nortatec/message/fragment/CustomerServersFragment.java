/*
 * Shows a list of customer service contacts fetched from MessageService and opens a chat route for
 * the tapped one. onViewCreated first builds the list and adapter over mData, then starts the
 * request. The observer is tied to the view lifecycle. It refills mData in place and notifies the
 * adapter, or it shows the empty, failure or warning state. The adapter and the observer share the
 * same mData instance, so it is updated with clear and addAll and never reassigned.
 */
package com.nortatec.message.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.message.R;
import com.nortatec.message.adapter.CustomServersListAdapter;
import com.nortatec.message.http.MessageService;
import com.nortatec.message.http.response.CustomServerModel;
import com.lib.base.base.BaseFragment;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerServersFragment extends BaseFragment {
    /**
     * Backing list given to the adapter. It stays the same instance so that notifyDataSetChanged
     * shows new rows.
     */
    public List<CustomServerModel> mData;
    public CustomServersListAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_servers;
    }

    private void initView(@NonNull View contentView) {
        ListView listView = contentView.findViewById(R.id.list_view);
        // Keeps a list set before the view was built and creates one only when none exists.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mAdapter = new CustomServersListAdapter(mData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The item comes from the adapter and is type-checked, so any other item type does
            // nothing on tap.
            Object itemObject = parent.getAdapter().getItem(position);
            if (itemObject instanceof CustomServerModel) {
                CustomServerModel model = (CustomServerModel) itemObject;
                // Passes the contact's accid to the customer service screen under the key "accid".
                RouterUtils.with().putString("accid", model.getAccid()).navigate(getHostActivity(), RouterConfig.Message.MESSAGE_CUSTOMER_SERVICE);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData because the response callbacks use mAdapter and mData.
        initView(view);
        initData();
    }

    private void initData() {
        showDefaultLoading();
        HttpManager.getInstance().build().create(MessageService.class).getCustomServers().observe(
                getViewLifecycleOwner(), new ResponseLiveDataObserver<List<CustomServerModel>>() {
                    @Override
                    public void onSuccess(String message, List<CustomServerModel> data) {
                        dismissLoadingDialog();
                        showContent();
                        // Clearing first means an empty reply also removes earlier rows before the
                        // empty view appears.
                        mData.clear();
                        if (data == null || data.isEmpty()) {
                            mAdapter.notifyDataSetChanged();
                            showEmptyView();
                        } else {
                            mData.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        dismissLoadingDialog();
                        // A failure shows the message with a signal icon and a retry label.
                        showStatus(message, R.drawable.blank_signal, true, "点击重试");
                    }

                    @Override
                    public void onWarn(int warnCode, String warnMessage) {
                        dismissLoadingDialog();
                        // A warning shows its text in the error view and leaves mData unchanged.
                        showErrorView(warnMessage);
                    }
                }
        );
    }
}
