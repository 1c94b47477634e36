/*
 * Reuses the after-sale card's rendering, clicks and menu unchanged; it differs only in reading
 * status labels from a separate update-status array and in reporting its own view type.
 */
package com.nortatec.message.adapter.provider;

import android.content.Context;

import com.nortatec.message.R;
import com.nortatec.message.adapter.SessionMessageListAdapter;
import com.nortatec.message.manager.MessageManager;

/**
 * @describe: 售后状态更新
 */
public class MessageOrderAfterUpdateItemProvider extends MessageOrderAfterItemProvider {
    public MessageOrderAfterUpdateItemProvider(SessionMessageListAdapter.OnMessageOperateCallback operateCallback) {
        super(operateCallback);
    }

    /**
     * Applies the parent's bounds rule to the update-status array, so only the status label
     * differs from the parent's card.
     */
    @Override
    public String getAfterSaleStatusName(Context context, int status){
        String[] statuses = context.getResources().getStringArray(R.array.message_after_sale_update_status);
        if(status >= 0 && status < statuses.length){
            return statuses[status];
        }
        return context.getString(R.string.message_order_status_unknown);
    }

    @Override
    public int getItemViewType() {
        return MessageManager.TYPE_AFTER_SALE_UPDATE;
    }
}
