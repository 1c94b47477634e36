/*
 * Binds time-separator rows by writing the message content into tv_time; it passes a null operate
 * callback to the base, so it takes none.
 */
package com.nortatec.message.adapter.provider;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nortatec.message.R;
import com.nortatec.message.manager.MessageManager;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageTimeItemProvider extends BaseMessageItemProvider {

    public MessageTimeItemProvider() {
        super(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_type_time;
    }

    @Override
    public int getItemViewType() {
        return MessageManager.TYPE_TIME;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, IMMessage data) {
        // Content is shown unchanged, with no formatting applied here.
        helper.setText(R.id.tv_time, data.getContent());
    }
}
