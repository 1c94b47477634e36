/*
 * Binds plain-text chat messages, with emoticons substituted, and offers copy and revoke on long
 * press. convert hides both sides, then shows either the right bubble with the current user's
 * avatar and send status for outgoing messages, or the left bubble with the session user's avatar.
 * Only the two text views are registered, for long clicks, so onChildLongClick fires when a bubble
 * is held and forwards the picked action to the operate callback.
 */
package com.nortatec.message.adapter.provider;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nortatec.message.R;
import com.nortatec.message.adapter.SessionMessageListAdapter;
import com.nortatec.message.emoji.EmoticonUtils;
import com.nortatec.message.manager.MessageManager;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.xuexiang.xui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageTextItemProvider extends BaseMessageItemProvider {

    public MessageTextItemProvider(SessionMessageListAdapter.OnMessageOperateCallback operateCallback) {
        super(operateCallback);
        // Only long-click ids are registered here; no child click ids are added.
        addChildLongClickViewIds(R.id.message_text_left_text, R.id.message_text_right_text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_type_text;
    }

    @Override
    public int getItemViewType() {
        return MessageManager.TYPE_TEXT;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, IMMessage data) {

        // Both halves are hidden first because a recycled row may still show the other side from a
        // previous message.
        helper.setGone(R.id.view_message_type_text_left, true);
        helper.setGone(R.id.view_message_type_text_right, true);

        if (isOutgoing(data)) {
            //发出的消息，显示在右边
            helper.setGone(R.id.view_message_type_text_right, false);
            ImageView imageView = helper.getView(R.id.message_text_right_avatar);
            loadAvatar(imageView,getCurrentUserAvatar());
            ViewUtils.setViewOutlineProvider(imageView, 4);

            // replaceEmoticons turns the raw content into display text with emoticons, using the
            // context field inherited from the base provider.
            helper.setText(R.id.message_text_right_text, EmoticonUtils.replaceEmoticons(context,data.getContent()));

            View rightText = helper.getView(R.id.message_text_right_text);
            rightText.setOnTouchListener(touchListener);

            // Send status is shown only for outgoing messages.
            updateSendStatus(helper,data);

        } else {
            //对方发送的消息，显示在左边
            helper.setGone(R.id.view_message_type_text_left, false);
            ImageView imageView = helper.getView(R.id.message_text_left_avatar);
            loadAvatar(imageView,getSessionUserAvatar());
            ViewUtils.setViewOutlineProvider(imageView, 4);

            helper.setText(R.id.message_text_left_text, EmoticonUtils.replaceEmoticons(context,data.getContent()));

            View leftText = helper.getView(R.id.message_text_left_text);
            leftText.setOnTouchListener(touchListener);
        }
    }



    /**
     * Adds nothing to the base behaviour; it only delegates.
     */
    @Override
    public void onChildClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
        super.onChildClick(helper, view, data, position);
    }

    /**
     * Copy is always offered, and Revoke only when canRevoke returns true for this message. The
     * selected entry is identified by comparing its text with the same string resources, and each
     * action is skipped when no callback was given. Returns true so the long press is consumed.
     */
    @Override
    public boolean onChildLongClick(@NonNull BaseViewHolder holder, @NonNull View view, IMMessage data, int position) {
        List<String> strList = new ArrayList<>();
        strList.add(view.getContext().getString(R.string.message_copy));
        //判断是否可以撤回

        if (canRevoke(data)){
            strList.add(view.getContext().getString(R.string.message_revocation));
        }

        showPopMenu(view, strList, (adapterView, view1, i, l) -> {
            String itemStr = (String) adapterView.getAdapter().getItem(i);
            if (view1.getContext().getString(R.string.message_copy).equals(itemStr)){
                //复制
                if (operateCallback!=null){
                    operateCallback.onMessageCopy(data.getContent());
                }
            }else if (view1.getContext().getString(R.string.message_revocation).equals(itemStr)){
                //撤回消息
                if (operateCallback!=null){
                    operateCallback.onMessageRevoke(data.getUuid());
                }
            }
        });

        return true;
    }
}
