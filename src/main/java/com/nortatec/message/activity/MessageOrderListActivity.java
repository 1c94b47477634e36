/*
 * Shows the order-notification message list: a MessageListFragment for type 2 is placed in the
 * panel container under the title. When the screen finishes, it posts an event on the live-data
 * bus so listeners fetch the unread message count again.
 */
package com.nortatec.message.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.nortatec.message.R;
import com.nortatec.message.fragment.MessageListFragment;
import com.lib.base.base.BaseActivity;
import com.lib.base.livedatabus.Event;
import com.lib.base.livedatabus.LiveBusUtils;
import com.xiaojinzi.component.anno.RouterAnno;

/**
 * 订单消息通知列表页
 */
@RouterAnno(
        desc = "订单消息通知列表页",
        path = "JDMessageOrderList"
)
public class MessageOrderListActivity extends BaseActivity {

    /**
     * Type handed to MessageListFragment.getInstance to choose which notifications the list shows.
     */
    public static final int NOTIFY_MESSAGE_TYPE = 2;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_list);
        // 添加标题
        setTitleBarTitle(R.string.message_orders_notify);

        String toolbarTitle = getString(R.string.message_orders_notify);
        // 添加消息列表fragment
        MessageListFragment listFragment = MessageListFragment.getInstance(NOTIFY_MESSAGE_TYPE);
        addFragment(R.id.panel_layout, listFragment, toolbarTitle);
    }

    @Override
    public void finish() {
        super.finish();
        // 通知刷新未读消息数
        LiveBusUtils.sendEvent(new Event("EVENT_UNREAD_MESSAGE_COUNT_FETCH"));
    }
}
