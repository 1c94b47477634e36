/*
 * Binds an image chat message into a row that shows either the outgoing (right) or the incoming
 * (left) bubble. The picture box is sized from the attachment's width-to-height ratio, and the
 * bubble loads the local file or falls back to the thumbnail. convert runs on each bind and lazily
 * fills the two cached pixel widths before it uses them. A click opens a media viewer that starts
 * at the first real message in the adapter's list, and a long click offers revoke when canRevoke
 * allows it.
 */
package com.nortatec.message.adapter.provider;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nortatec.message.R;
import com.nortatec.message.activity.MessageOriginalMediaActivity;
import com.nortatec.message.adapter.SessionMessageListAdapter;
import com.nortatec.message.manager.MessageManager;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe: 图片消息
 */
public class MessageImageItemProvider extends BaseMessageItemProvider {

    /**
     * Pixel widths cached after the first bind; both stay zero until then, and that zero is what
     * the init helpers test.
     */
    public int wideWidth;
    public int narrowWidth;

    /**
     * Registers both bubble images for click and long click, so onChildClick and onChildLongClick
     * fire for whichever side convert leaves visible.
     */
    public MessageImageItemProvider(SessionMessageListAdapter.OnMessageOperateCallback operateCallback) {
        super(operateCallback);
        addChildClickViewIds(R.id.message_image_right_image, R.id.message_image_left_image);
        addChildLongClickViewIds(R.id.message_image_right_image, R.id.message_image_left_image);
    }

    /**
     * Runs only while wideWidth is unset (zero or below) and converts 154dp to pixels with the
     * provider's context. This value is the width of landscape and square images.
     */
    private void initWideWidth() {
        if (wideWidth <= 0) {
            wideWidth = DensityUtils.dp2px(context, 154.0F);
        }
    }

    /**
     * Runs only while narrowWidth is unset and converts 86dp to pixels. This narrower value is the
     * width used for portrait images.
     */
    private void initNarrowWidth() {
        if (narrowWidth <= 0) {
            narrowWidth = DensityUtils.dp2px(context, 86.0F);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_type_image;
    }

    /**
     * Each bind first hides both sides, because a recycled row may still show the other direction,
     * and then reveals only the side matching the message.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(@NonNull BaseViewHolder helper, IMMessage item) {
        helper.setGone(R.id.view_message_type_image_left, true);
        helper.setGone(R.id.view_message_type_image_right, true);
        initNarrowWidth();
        initWideWidth();
        ImageAttachment attachment = (ImageAttachment) item.getAttachment();
        String thumbPath = attachment.getThumbPath();
        String path = attachment.getPath();
        // Without a downloaded original, the bubble falls back to the thumbnail path, which may
        // itself be empty.
        if (TextUtils.isEmpty(path)) {
            path = thumbPath;
        }
        // Starts a thumbnail download only when no thumbnail exists yet and no transfer is in
        // progress, so rebinding the same row during a transfer does not request it again.
        if(TextUtils.isEmpty(thumbPath) && item.getAttachStatus() != AttachStatusEnum.transferring){
            IMUtils.downloadAttachment(item, true);
        }
        // Uses ratio 1 when either dimension is missing, which gives a square box at the wide
        // width. Example: 600x1200 gives 0.5, so the box is narrowWidth wide and twice that tall;
        // 1200x400 gives 3, so it is wideWidth wide and a third of that tall.
        float ratio = attachment.getWidth() > 0 && attachment.getHeight() > 0 ? (float) attachment.getWidth() / attachment.getHeight() : 1f;
        // isPortrait is true only for images taller than wide; a square image (ratio 1) takes the
        // wider landscape size.
        boolean isPortrait = ratio < 1;
        if (isOutgoing(item)) {
            helper.setGone(R.id.view_message_type_image_right, false);
            ImageView head = helper.getView(R.id.message_image_right_avatar);
            loadAvatar(head, getCurrentUserAvatar());
            ViewUtils.setViewOutlineProvider(head, 4);
            ImageView image = helper.getView(R.id.message_image_right_image);
            ViewUtils.setViewOutlineProvider(image, 2);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = isPortrait ? narrowWidth : wideWidth;
            // Height is the width divided by the ratio, truncated to an int; the incoming branch
            // repeats the same formula.
            layoutParams.height = (int) (layoutParams.width / ratio);
            // loadAvatar is reused here to load the message image from path into the bubble.
            loadAvatar(image, path);
            image.setOnTouchListener(touchListener);
            // Send status is refreshed only for outgoing messages; incoming rows skip it.
            updateSendStatus(helper, item);
        } else {
            helper.setGone(R.id.view_message_type_image_left, false);
            ImageView head = helper.getView(R.id.message_image_left_avatar);
            loadAvatar(head, getSessionUserAvatar());
            ViewUtils.setViewOutlineProvider(head, 4);
            ImageView image = helper.getView(R.id.message_image_left_image);
            ViewUtils.setViewOutlineProvider(image, 2);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = isPortrait ? narrowWidth : wideWidth;
            layoutParams.height = (int) (layoutParams.width / ratio);
            loadAvatar(image, path);
            image.setOnTouchListener(touchListener);
        }
    }

    /**
     * Passes the viewer the time of the first adapter item that is not a time separator, together
     * with this session and the clicked message's uuid. If every item is a time separator, the
     * first item's time is used. Returns early when the provider has no adapter.
     */
    @Override
    public void onChildClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
        super.onChildClick(helper, view, data, position);
        if(getAdapter() == null){
            return;
        }
        List<IMMessage> data1 = getAdapter().getData();
        IMMessage startMsg = null;
        for (IMMessage imMessage : data1) {
            if(!MessageManager.isTimeMessage(imMessage)){
                startMsg = imMessage;
                break;
            }
        }
        if(startMsg == null){
            startMsg = data1.get(0);
        }
        MessageOriginalMediaActivity.start(view.getContext(), data.getSessionId(), startMsg.getTime(), data.getUuid());
    }

    @Override
    public boolean onChildLongClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
        // The menu holds only the revoke entry, and only when canRevoke passes; the listener
        // matches the picked text against the same string resource.
        List<String> contentList = new ArrayList<>();
        if(canRevoke(data)){
            contentList.add(view.getContext().getString(R.string.message_revocation));
        }
        showPopMenu(view, contentList, (adapter, view1, position1, id) -> {
            String content = (String) adapter.getAdapter().getItem(position1);
            if(view1.getContext().getString(R.string.message_revocation).equals(content)){
                if(operateCallback != null){
                    operateCallback.onMessageRevoke(data.getUuid());
                }
            }
        });
        // Always reports the long press as handled.
        return true;
    }

    @Override
    public int getItemViewType() {
        return MessageManager.TYPE_IMAGE;
    }
}
