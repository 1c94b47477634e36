package com.nortatec.message.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.base.base.BaseFragment;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.EventAction;
import com.lib.base.livedatabus.LiveBusUtils;
import com.lib.base.manager.AppUserManager;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterUtils;
import com.lib.im.observable.viewmodel.IMReceiveMessageViewModel;
import com.lib.im.observable.viewmodel.IMRecentContactDeleteViewModel;
import com.lib.im.observable.viewmodel.IMUserInfoUpdateViewModel;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseObserver;
import com.nortatec.message.R;
import com.nortatec.message.activity.CustomerServiceActivity;
import com.nortatec.message.adapter.MessageCenterSessionsListAdapter;
import com.nortatec.message.http.MessageService;
import com.nortatec.message.http.response.MessageCategoryModel;
import com.xiaojinzi.component.anno.FragmentAnno;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息 Tab：系统通知、订单通知入口，客服入口与云信最近会话。
 * 未读数 = 通知未读 + 会话未读，变化时发送 EVENT_UNREAD_MESSAGE_COUNT 给首页角标；
 * 通知列表关闭时发来 EVENT_UNREAD_MESSAGE_COUNT_FETCH，重新获取。
 */
public class MessageHomeFragment extends BaseFragment implements
        MessageCenterSessionsListAdapter.OnSessionsItemClickListener,
        MessageCenterSessionsListAdapter.OnSessionsItemLongClickListener {

    public static final int NOTICE_TYPE_SYSTEM = 1;
    public static final int NOTICE_TYPE_ORDER = 2;

    public List<RecentContact> mContacts = new ArrayList<>();
    public MessageCenterSessionsListAdapter mAdapter;
    public TextView systemUnreadView;
    public TextView orderUnreadView;
    /**
     * 通知未读数，最近一次从服务器取得的值
     */
    public int noticeUnreadCount;

    @FragmentAnno("JDMessageHomeFragment")
    public static MessageHomeFragment newInstance(Bundle bundle) {
        MessageHomeFragment fragment = new MessageHomeFragment();
        Bundle arguments = new Bundle();
        if (bundle != null) {
            arguments.putAll(bundle);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_fragment_home;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventObserver(EventAction.EVENT_UNREAD_MESSAGE_COUNT_FETCH);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 根布局会被复用，只初始化一次
        if (mAdapter != null) {
            return;
        }
        systemUnreadView = view.findViewById(R.id.msgx_system_unread);
        orderUnreadView = view.findViewById(R.id.msgx_order_unread);
        view.findViewById(R.id.msgx_entry_system).setOnClickListener(v ->
                RouterUtils.with().navigate(v.getContext(), RouterConfig.Message.MESSAGE_SYSTEM_NOTIFY_LIST));
        view.findViewById(R.id.msgx_entry_order).setOnClickListener(v ->
                RouterUtils.with().navigate(v.getContext(), RouterConfig.Message.MESSAGE_ORDERS_NOTIFY_LIST));

        RecyclerView recyclerView = view.findViewById(R.id.msgx_sessions);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        mAdapter = new MessageCenterSessionsListAdapter(mContacts);
        mAdapter.setOnSessionsItemClickListener(this);
        mAdapter.setOnSessionsItemLongClickListener(this);
        recyclerView.setAdapter(mAdapter);

        // 新消息、会话删除时刷新会话列表，用户信息到达时刷新名字与头像
        // Bound to the fragment: this block runs once, while the reused view may be destroyed and
        // created again.
        ViewModelProvider provider = new ViewModelProvider(this);
        provider.get(IMUserInfoUpdateViewModel.class).getLiveData()
                .observe(this, users -> mAdapter.notifyDataSetChanged());
        provider.get(IMReceiveMessageViewModel.class).getLiveData()
                .observe(this, messages -> loadRecentContacts());
        provider.get(IMRecentContactDeleteViewModel.class).getLiveData()
                .observe(this, contact -> loadRecentContacts());
    }

    // onStart: the main page's pager resumes only the shown page, and its tab badge needs the
    // count before this tab is opened.
    @Override
    public void onStart() {
        super.onStart();
        refresh();
    }

    @Override
    public void onEventBus(Event event) {
        if (EventAction.EVENT_UNREAD_MESSAGE_COUNT_FETCH.equals(event.getAction())) {
            refresh();
        }
    }

    public void refresh() {
        if (!AppUserManager.getInstance().isLogin()) {
            noticeUnreadCount = 0;
            mContacts.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            showNoticeUnread(systemUnreadView, 0);
            showNoticeUnread(orderUnreadView, 0);
            postUnreadCount();
            return;
        }
        loadNoticeCategories();
        loadRecentContacts();
    }

    private void loadNoticeCategories() {
        HttpManager.getInstance().build().create(MessageService.class).getCategories()
                .observe(this, new ResponseObserver<List<MessageCategoryModel>>() {
                    @Override
                    public void onSuccess(String message, List<MessageCategoryModel> data) {
                        int system = 0;
                        int order = 0;
                        if (data != null) {
                            for (MessageCategoryModel category : data) {
                                if (category.getType() == NOTICE_TYPE_SYSTEM) {
                                    system = category.getUnread_count();
                                } else if (category.getType() == NOTICE_TYPE_ORDER) {
                                    order = category.getUnread_count();
                                }
                            }
                        }
                        showNoticeUnread(systemUnreadView, system);
                        showNoticeUnread(orderUnreadView, order);
                        noticeUnreadCount = system + order;
                        postUnreadCount();
                    }
                });
    }

    private void loadRecentContacts() {
        IMUtils.queryRecentContacts(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> param) {
                mContacts.clear();
                if (param != null) {
                    mContacts.addAll(param);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                postUnreadCount();
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void showNoticeUnread(TextView view, int count) {
        if (view == null) {
            return;
        }
        if (count <= 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(count > 99 ? "99+" : String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通知未读与会话未读之和交给首页角标
     */
    private void postUnreadCount() {
        int total = noticeUnreadCount + IMUtils.getTotalUnreadCount();
        LiveBusUtils.sendEvent(new Event<>(EventAction.EVENT_UNREAD_MESSAGE_COUNT, total));
    }

    @Override
    public void onItemClickServers(View view) {
        RouterUtils.with().navigate(view.getContext(), RouterConfig.Message.MESSAGE_CUSTOMER_SERVERS);
    }

    @Override
    public void onItemClickSession(View view, RecentContact model) {
        RouterUtils.with()
                .putString(CustomerServiceActivity.EXTRAS_SESSION_ID, model.getContactId())
                .navigate(view.getContext(), RouterConfig.Message.MESSAGE_CUSTOMER_SERVICE);
    }

    @Override
    public boolean onItemLongClickSession(View view, RecentContact model) {
        new AlertDialog.Builder(view.getContext())
                .setMessage(R.string.msgx_delete_session)
                .setPositiveButton(R.string.msgx_delete, (dialog, which) -> {
                    IMUtils.deleteRecentContact(model.getContactId(), SessionTypeEnum.P2P);
                    loadRecentContacts();
                })
                .setNegativeButton(R.string.msgx_cancel, null)
                .show();
        return true;
    }
}
