/*
 * Shows every message of view type MessageManager.TYPE_DEFAULT as one fixed unknown-message
 * string, and passes a null operate callback to the base provider.
 */
package com.nortatec.message.adapter.provider;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nortatec.message.R;
import com.nortatec.message.manager.MessageManager;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息 - 未知消息
 */
public class MessageDefaultItemProvider extends BaseMessageItemProvider {
    public MessageDefaultItemProvider() {
        super(null);
    }

    @Override
    public int getItemViewType() {
        return MessageManager.TYPE_DEFAULT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_type_default;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, IMMessage data) {
        // The message content is never read, so every unrecognised message shows the same text.
        helper.setText(R.id.text_view, R.string.message_unknown);
    }

}
