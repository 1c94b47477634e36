package com.nortatec.message.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.base.base.BaseFragment;
import com.lib.base.router.RouterUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseObserver;
import com.nortatec.message.R;
import com.nortatec.message.adapter.MessageListAdapter;
import com.nortatec.message.http.MessageService;
import com.nortatec.message.http.response.MessageModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表（系统通知 type 1 / 订单通知 type 2），分页加载，点击标记已读并打开详情链接
 */
public class MessageListFragment extends BaseFragment implements MessageListAdapter.OnContentClickListener {

    public static final String EXTRA_TYPE = "type";
    public static final int PAGE_SIZE = 10;

    public int type;
    /**
     * 从 1 开始的页码
     */
    public int indexPage = 1;
    public SmartRefreshLayout refreshLayout;
    public MessageListAdapter mAdapter;

    public static MessageListFragment getInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_fragment_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(EXTRA_TYPE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 根布局会被复用，只初始化一次
        if (mAdapter == null) {
            RecyclerView recyclerView = view.findViewById(R.id.msgx_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
            mAdapter = new MessageListAdapter(new ArrayList<>());
            mAdapter.setOnContentClickListener(this);
            recyclerView.setAdapter(mAdapter);

            refreshLayout = view.findViewById(R.id.msgx_refresh);
            refreshLayout.setOnRefreshListener(layout -> {
                indexPage = 1;
                getListData(false);
            });
            refreshLayout.setOnLoadMoreListener(layout -> loadMore());
            indexPage = 1;
            getListData(true);
        }
    }

    /**
     * 加载下一页
     */
    public void loadMore() {
        indexPage++;
        getListData(false);
    }

    private void getListData(boolean showLoading) {
        if (showLoading) {
            showDefaultLoading();
        }
        final int page = indexPage;
        HttpManager.getInstance().build().create(MessageService.class).getMessages(type, page, PAGE_SIZE)
                .observe(getViewLifecycleOwner(), new ResponseObserver<List<MessageModel>>() {
                    @Override
                    public void onSuccess(String message, List<MessageModel> data) {
                        dismissLoadingDialog();
                        boolean noMore = data == null || data.size() < PAGE_SIZE;
                        if (page == 1) {
                            refreshLayout.finishRefresh(true);
                            refreshLayout.setNoMoreData(noMore);
                            mAdapter.setData(data);
                            if (data == null || data.isEmpty()) {
                                showEmptyView();
                            } else {
                                showContent();
                            }
                        } else {
                            mAdapter.addData(data);
                            if (noMore) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore(true);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        onLoadFailed(page, errorMsg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        onLoadFailed(page, msg);
                    }
                });
    }

    /**
     * 首页失败显示错误页；加载更多失败保留已加载的数据，页码退回
     */
    private void onLoadFailed(int page, String message) {
        dismissLoadingDialog();
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            showErrorView(message);
        } else {
            indexPage = page - 1;
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void onRetry() {
        indexPage = 1;
        getListData(true);
    }

    @Override
    public void onClickContent(View view, MessageModel model, int position) {
        if (model == null) {
            return;
        }
        if (model.getIs_read() == 0) {
            final int messageId = model.getId();
            HttpManager.getInstance().build().create(MessageService.class).readMessage(messageId)
                    .observe(getViewLifecycleOwner(), new ResponseObserver<Object>() {
                        @Override
                        public void onSuccess(String message, Object data) {
                            mAdapter.notifyMessageRead(messageId);
                        }
                    });
        }
        if (!TextUtils.isEmpty(model.getUrl())) {
            RouterUtils.with().navigate(view.getContext(), model.getUrl());
        }
    }
}
