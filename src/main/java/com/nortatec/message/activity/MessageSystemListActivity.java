/*
 * Screen that hosts a MessageListFragment of the system-notification type under the system-notify
 * title, and posts an unread-count fetch event whenever it finishes.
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
 * Registered with the router under the path JDMessageSystemList.
 */
@RouterAnno(
        desc = "系统消息通知列表页",
        path = "JDMessageSystemList"
)
public class MessageSystemListActivity extends BaseActivity {

    /**
     * List type handed to the fragment.
     */
    public static final int NOTIFY_MESSAGE_TYPE = 1;

    /**
     * The event is sent on every finish, after super.finish, so listeners can fetch the unread
     * count again.
     */
    @Override
    public void finish() {
        super.finish();
        LiveBusUtils.sendEvent(new Event("EVENT_UNREAD_MESSAGE_COUNT_FETCH"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        setTitleBarTitle(R.string.message_system_notify);

        String tabName = getString(R.string.message_system_notify);
        MessageListFragment fragment = MessageListFragment.getInstance(NOTIFY_MESSAGE_TYPE);
        addFragment(R.id.panel_layout, fragment, tabName);
    }
}
