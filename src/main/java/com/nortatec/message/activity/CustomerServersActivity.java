/*
 * Shows the customer-service list screen: it inflates a generic empty layout, sets the title, then
 * places a CustomerServersFragment in the panel container, and that fragment supplies the list.
 */
package com.nortatec.message.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.nortatec.message.R;
import com.nortatec.message.fragment.CustomerServersFragment;
import com.lib.base.base.BaseActivity;
import com.xiaojinzi.component.anno.RouterAnno;

/**
 * 客服列表
 */
@RouterAnno(
        desc = "客服列表",
        path = "JDMessageCustomerServersPage"
)
public class CustomerServersActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_message_empty);
        // 添加标题
        setTitleBarTitle(R.string.message_customer_servers_title);

        // 添加客服列表fragment
        CustomerServersFragment serversFragment = new CustomerServersFragment();
        // The tag names the fragment for later lookup, and R.id.panel_layout must exist in
        // layout_message_empty.
        addFragment(R.id.panel_layout, serversFragment, "CustomerServersFragment");
    }
}
