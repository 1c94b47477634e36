/*
 * Binds tip rows by writing the message content into a single text view; it passes a null operate
 * callback to the base, so it takes none.
 */
package com.nortatec.message.adapter.provider;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nortatec.message.R;
import com.nortatec.message.manager.MessageManager;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageTipItemProvider extends BaseMessageItemProvider {

    public MessageTipItemProvider() {
        super(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_type_tip;
    }

    @Override
    public int getItemViewType() {
        return MessageManager.TYPE_TIP;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, IMMessage data) {
        // Content is shown as-is, with no formatting or click handling.
        helper.setText(R.id.text_view, data.getContent());
    }
}
