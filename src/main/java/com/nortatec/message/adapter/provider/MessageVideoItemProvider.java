/*
 * Binds video messages as a sized thumbnail with an avatar, and opens the media viewer on tap.
 * convert prefers the thumbnail path over the video path and requests a download when no thumbnail
 * exists. It sizes the image view from the attachment's aspect ratio using two widths computed
 * once and cached in fields. Taps go through onChildClick, which finds the first non-time message
 * in the adapter and passes its time to MessageOriginalMediaActivity; long presses offer only
 * revoke.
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
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageVideoItemProvider extends BaseMessageItemProvider {

    /**
     * Thumbnail width for videos at least as wide as tall, in pixels from 154 dp; 0 until the
     * first bind computes it.
     */
    public int wideWidth;

    /**
     * Thumbnail width for videos taller than wide, in pixels from 86 dp; 0 until the first bind
     * computes it.
     */
    public int narrowWidth;

    public MessageVideoItemProvider(SessionMessageListAdapter.OnMessageOperateCallback operateCallback) {
        super(operateCallback);
        // Both video views are registered for taps and long presses, so the child handlers below
        // receive them.
        addChildClickViewIds(R.id.message_video_right_video, R.id.message_video_left_video);
        addChildLongClickViewIds(R.id.message_video_right_video, R.id.message_video_left_video);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_type_video;
    }

    @Override
    public int getItemViewType() {
        return MessageManager.TYPE_VIDEO;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(@NonNull BaseViewHolder helper, IMMessage data) {
        helper.setGone(R.id.view_message_type_video_left, true);
        helper.setGone(R.id.view_message_type_video_right, true);

        initNarrowWidth();
        initWideWidth();
        // The attachment is cast directly, so messages bound to this view type need a
        // VideoAttachment.
        VideoAttachment videoAttachment = (VideoAttachment) data.getAttachment();
        String path = videoAttachment.getThumbPath();
        String localPath = videoAttachment.getPath();
        // The thumbnail path wins when present; otherwise the video's own path is shown.
        if (!TextUtils.isEmpty(path)) { //有缩略图
            localPath = path;
        }
        // Without a thumbnail, a download is requested unless a transfer is already under way, so
        // rebinding the row during a transfer does not request it again.
        if (TextUtils.isEmpty(path) && data.getAttachStatus() != AttachStatusEnum.transferring) {
            IMUtils.downloadAttachment(data, true);
        }

        // Width over height, falling back to 1 when either dimension is zero or negative, which
        // avoids dividing by zero and yields a square; e.g. 1080x1920 gives 0.5625.
        float ratio = videoAttachment.getWidth() > 0 && videoAttachment.getHeight() > 0 ? videoAttachment.getWidth() / (float) videoAttachment.getHeight() : 1f; // 宽高比
        // A ratio below 1 means taller than wide and selects the narrow width; e.g. 0.5625 uses
        // narrowWidth and a height of about 1.78 times it.
        boolean isLongVideo = ratio < 1;

        if (isOutgoing(data)) {
            //发出的消息，显示在右边
            helper.setGone(R.id.view_message_type_video_right, false);
            ImageView imageView = helper.getView(R.id.message_video_right_avatar);
            loadAvatar(imageView, getCurrentUserAvatar());
            ViewUtils.setViewOutlineProvider(imageView, 4);

            ImageView video = helper.getView(R.id.message_video_right_video);

            ViewUtils.setViewOutlineProvider(video, 2);
            RelativeLayout.LayoutParams videoLp = (RelativeLayout.LayoutParams) video.getLayoutParams();
            videoLp.width = isLongVideo ? narrowWidth : wideWidth;
            // Height follows from width and ratio, truncated to whole pixels; a 1920x1080 video
            // (ratio about 1.78) gets wideWidth and a height of about 0.56 times it.
            videoLp.height = (int) (videoLp.width / ratio);
            loadAvatar(video, localPath);
            video.setOnTouchListener(touchListener);

            updateSendStatus(helper, data);

        } else {
            //对方发送的消息，显示在左边
            helper.setGone(R.id.view_message_type_video_left, false);
            ImageView imageView = helper.getView(R.id.message_video_left_avatar);
            loadAvatar(imageView, getSessionUserAvatar());
            ViewUtils.setViewOutlineProvider(imageView, 4);

            ImageView video = helper.getView(R.id.message_video_left_video);

            ViewUtils.setViewOutlineProvider(video, 2);
            RelativeLayout.LayoutParams videoLp = (RelativeLayout.LayoutParams) video.getLayoutParams();
            videoLp.width = isLongVideo ? narrowWidth : wideWidth;
            videoLp.height = (int) (videoLp.width / ratio);
            loadAvatar(video, localPath);
            video.setOnTouchListener(touchListener);

        }

    }

    /**
     * Converts 154 dp to pixels on the first call only; later calls keep the cached value.
     */
    private void initWideWidth() {
        if (wideWidth <= 0) {

            wideWidth = DensityUtils.dp2px(context, 154);
        }
    }

    /**
     * Converts 86 dp to pixels on the first call only; later calls keep the cached value.
     */
    private void initNarrowWidth() {
        if (narrowWidth <= 0) {

            narrowWidth = DensityUtils.dp2px(context, 86);
        }
    }

    /**
     * Opens MessageOriginalMediaActivity with this message's session id and uuid plus the time of
     * the first non-time message in the adapter's list, falling back to the first item when every
     * entry is a time row. Does nothing when the provider has no adapter.
     */
    @Override
    public void onChildClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
        super.onChildClick(helper, view, data, position);
        if (this.getAdapter() == null) {
            return;
        }
        List<IMMessage> messageList = this.getAdapter().getData();
        IMMessage nextMessage = null;
        for (IMMessage nextMsg : messageList) {
            if (!MessageManager.isTimeMessage(nextMsg)) {
                nextMessage = nextMsg;
                break;
            }
        }
        if (nextMessage==null){
            nextMessage = messageList.get(0);
        }
        MessageOriginalMediaActivity.start(view.getContext(), data.getSessionId(), nextMessage.getTime(), data.getUuid());
    }

    /**
     * Only Revoke is offered, and only when canRevoke allows it; the chosen entry is matched by
     * its string and sent to operateCallback if one is present. Returns true to consume the press.
     */
    @Override
    public boolean onChildLongClick(@NonNull BaseViewHolder holder, @NonNull View view, IMMessage data, int position) {
        //判断是否可以撤回
        List<String> strList = new ArrayList<>();
        if (canRevoke(data)) {
            strList.add(view.getContext().getString(R.string.message_revocation));
        }

        showPopMenu(view, strList, (adapterView, view1, i, l) -> {
            String itemStr = (String) adapterView.getAdapter().getItem(i);
            if (view1.getContext().getString(R.string.message_revocation).equals(itemStr)) {
                //撤回消息
                if (operateCallback != null) {
                    operateCallback.onMessageRevoke(data.getUuid());
                }
            }
        });

        return true;
    }
}
