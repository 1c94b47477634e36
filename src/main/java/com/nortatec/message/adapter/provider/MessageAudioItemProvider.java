package com.nortatec.message.adapter.provider;

import app.message.adapter.click.listener.AudioClickListener;
import app.message.adapter.click.listener.AudioUnreadClickListener;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nortatec.message.R;
import com.nortatec.message.adapter.SessionMessageListAdapter;
import com.nortatec.message.manager.MessageManager;
import com.lib.im.utils.IMUtils;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息 - 语音
 */
public class MessageAudioItemProvider extends BaseMessageItemProvider {
    // 语音的最长时间
    public static final int AUDIO_MAX_TIME = 60000;
    // 语音消息的最大宽度
    public int audioMaxWidth;
    // 语音消息的最小宽度
    public int audioMinWidth;

    // ==========================================================

    public MessageAudioItemProvider(SessionMessageListAdapter.OnMessageOperateCallback operateCallback) {
        // Long-press on either bubble's text view goes to onChildLongClick, which offers only
        // revoke for audio.
        super(operateCallback);
        addChildLongClickViewIds(R.id.message_audio_left_text, R.id.message_audio_right_text);
    }

    @Override
    public int getItemViewType() {
        // Must differ from every other provider registered with the adapter; the adapter picks
        // this provider for rows of type 1.
        return MessageManager.TYPE_AUDIO;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_message_type_audio;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(@NonNull BaseViewHolder helper, IMMessage data) {
        // View holders are recycled, so both sides are hidden first and only the matching side is
        // shown again below.
        helper.setGone(R.id.view_message_type_audio_left, true);
        helper.setGone(R.id.view_message_type_audio_right, true);

        // 获取语音消息体
        AudioAttachment audioAttachment = (AudioAttachment) data.getAttachment();
        // 计算声音的长度
        float audioRatio = ((float) audioAttachment.getDuration()) / AUDIO_MAX_TIME;

        // Null or empty playing id never equals a message uuid, so the row binds as stopped.
        boolean isPlaying = data.getUuid().equals(getAudioPlayingId());

        // 下载附件的语音消息
        if (TextUtils.isEmpty(audioAttachment.getPath())
                && (data.getAttachStatus() != AttachStatusEnum.transferring)) {
            IMUtils.downloadAttachment(data, true);
        }

        // Widths are computed once; zero means not yet set.
        initAudioMinWidth(context);
        initAudioMaxWidth(context);

        if (isOutgoing(data)) {
            helper.setGone(R.id.view_message_type_audio_right, false);

            // 当前用户头像
            ImageView avaterIv = helper.getView(R.id.message_audio_right_avatar);
            loadAvatar(avaterIv, getCurrentUserAvatar());
            ViewUtils.setViewOutlineProvider(avaterIv, 4);

            // 语音条长度
            TextView contentTv = helper.getView(R.id.message_audio_right_text);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentTv.getLayoutParams();
            // Width is min plus a share of max: 15000 ms gives 42dp + 0.25 × 200dp = 92dp; a full
            // 60 s clip gives 242dp.
            params.width = audioMinWidth + (int) (audioMaxWidth * audioRatio);

            // Rounds up to whole seconds: 1200 ms shows 2, 0 ms shows 0.
            int audioTime = (int) Math.ceil(audioAttachment.getDuration() / 1000f);
            helper.setText(R.id.message_audio_right_time, audioTime + "''");

            // 初始化语音动画状态
            LottieAnimationView audioAnimView = helper.getView(R.id.message_audio_right_voice);
            // Resets the animation on every bind so a recycled view doesn't keep another row's
            // playing state.
            initAudioVoice(audioAnimView, isPlaying, true);

            contentTv.setOnClickListener(new AudioClickListener(this, audioAnimView, data));
            contentTv.setOnTouchListener(touchListener);

            // 更新消息发送的状态
            updateSendStatus(helper, data);
        } else {
            helper.setGone(R.id.view_message_type_audio_left, false);

            // 会话对象头像
            ImageView avaterIv = helper.getView(R.id.message_audio_left_avatar);
            loadAvatar(avaterIv, getSessionUserAvatar());
            ViewUtils.setViewOutlineProvider(avaterIv, 4);

            // 语音条长度
            TextView contentTv = helper.getView(R.id.message_audio_left_text);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentTv.getLayoutParams();
            params.width = audioMinWidth + (int) (audioMaxWidth * audioRatio);

            // 语音时间
            int audioTime = (int) Math.ceil(audioAttachment.getDuration() / 1000f);
            helper.setText(R.id.message_audio_left_time, audioTime + "''");

            // 红点消息
            helper.setGone(R.id.message_audio_left_un_read, !isUnreadAudioMessage(data));

            // 初始化语音动画状态
            LottieAnimationView audioAnimView = helper.getView(R.id.message_audio_left_voice);
            initAudioVoice(audioAnimView, isPlaying, false);

            // This listener also hides the unread dot before playing.
            contentTv.setOnClickListener(new AudioUnreadClickListener(this, helper, audioAnimView, data));
            contentTv.setOnTouchListener(touchListener);

        }
    }

    @Override
    public boolean onChildLongClick(@NonNull BaseViewHolder helper, @NonNull View view, IMMessage data, int position) {
        // 处理长按撤销消息

        List<String> menuItems = new ArrayList<>();
        // 判断是否可操作
        if (canRevoke(data)) {
            // If revoke isn't allowed the menu is shown with no items.
            menuItems.add(view.getContext().getString(R.string.message_revocation));
        }

        showPopMenu(view, menuItems, (parent, view1, position1, id) -> {
            String item = (String) parent.getAdapter().getItem(position1);

            // 撤销消息
            if (view1.getContext().getString(R.string.message_revocation).equals(item)) {
                if (operateCallback != null) {
                    operateCallback.onMessageRevoke(data.getUuid());
                }
            }
        });
        return true;
    }

    // audio

    /**
     * 语音动画的控制
     */
    private void initAudioVoice(LottieAnimationView lottieView, boolean start, boolean isOutgoing) {
        // Stopped: cancel the loop and show the static icon for the side.
        if (!start) {
            lottieView.cancelAnimation();
            lottieView.setImageResource(isOutgoing ? R.drawable.message_voice_chat : R.drawable.message_voice_chat4);
        } else {
            // animations/message_voice_left.json
            String fileName = isOutgoing ? "message_voice_right" : "message_voice_left";
            // Loaded by Lottie from the assets folder, e.g. animations/message_voice_left.json for
            // incoming.
            String animName = "animations" + File.separator +
                    fileName + ".json";
            lottieView.setAnimation(animName);
            // Loops until cancelled by a stop, completion or interrupt callback.
            lottieView.setRepeatCount(ValueAnimator.INFINITE);
            lottieView.playAnimation();
        }
    }

    private void initAudioMaxWidth(Context context) {
        if (audioMaxWidth <= 0) {
            audioMaxWidth = DensityUtils.dp2px(context, 200);
        }
    }

    private void initAudioMinWidth(Context context) {
        if (audioMinWidth <= 0) {
            audioMinWidth = DensityUtils.dp2px(context, 42);
        }
    }

    /**
     * 判断是否未读声音消息
     *
     * @param message 消息体
     * @return true未读消息
     */
    private boolean isUnreadAudioMessage(IMMessage message) {
        // Unread means an incoming audio message whose file is downloaded and whose status is not
        // yet read.
        return message.getMsgType() == MsgTypeEnum.audio
                && message.getDirect() == MsgDirectionEnum.In
                && message.getAttachStatus() == AttachStatusEnum.transferred
                && message.getStatus() != MsgStatusEnum.read;
    }

    /**
     * 设置 audio 正在播放的audioId
     *
     * @param audioPlayingId 播放的 playingID
     */
    private void setAudioPlayingId(String audioPlayingId) {
        // The adapter is null while the provider isn't attached; then nothing is stored.
        SessionMessageListAdapter adapter = (SessionMessageListAdapter) getAdapter();
        if (adapter != null) {
            adapter.setAudioPlayingId(audioPlayingId);
        }
    }

    /**
     * 获取正在语音播放的 messageId
     *
     * @return 正在播放的 messageId
     */
    private String getAudioPlayingId() {
        SessionMessageListAdapter adapter = (SessionMessageListAdapter) getAdapter();
        return adapter == null ? null : adapter.getAudioPlayingId();
    }

    /**
     * 语音播放
     */
    private void startAudioPlayer(@NonNull View view, AudioPlayer audioPlayer, IMMessage data) {
        // 播放语音的文件路径
        AudioAttachment attachment = (AudioAttachment) data.getAttachment();
        String path = attachment.getPath();

        // 语音消息播放是否是用户自己发送的
        boolean outgoing = isOutgoing(data);

        // With no player, nothing plays and no row state changes.
        if (audioPlayer != null) {
            audioPlayer.setDataSource(path);
            audioPlayer.setOnPlayListener(new OnPlayListener() {
                @Override
                public void onPrepared() {
                    // 更新语音播放状态
                    refreshAudioVoice(MessageAudioItemProvider.this, (LottieAnimationView) view, true, outgoing);
                    // Playing state changes only once the player is prepared, not on tap.
                    updateAudioPlayingId(MessageAudioItemProvider.this, data.getUuid());

                    // Playing an unread message marks it read and saves that status.
                    if (isUnreadAudio(MessageAudioItemProvider.this, data)) {
                        data.setStatus(MsgStatusEnum.read);
                        IMUtils.updateMessageStatus(data);
                    }
                }

                @Override
                public void onCompletion() {
                    // 语音播放结束，更新播放状态，切换至播放结束
                    refreshAudioVoice(MessageAudioItemProvider.this, (LottieAnimationView) view, false, outgoing);
                    // Empty id clears the playing row so it rebinds as stopped.
                    updateAudioPlayingId(MessageAudioItemProvider.this, "");
                }

                @Override
                public void onInterrupt() {
                    refreshAudioVoice(MessageAudioItemProvider.this, (LottieAnimationView) view, false, outgoing);
                    updateAudioPlayingId(MessageAudioItemProvider.this, "");
                }

                @Override
                public void onError(String error) {

                }

                @Override
                public void onPlaying(long curPosition) {

                }
            });

            // Plays on the music stream.
            audioPlayer.start(AudioManager.STREAM_MUSIC);
        }

    }

    /**
     * 更新语音播放状态
     *
     * @param start      是否播放
     * @param isOutgoing 是自己发送的消息
     */
    public static void refreshAudioVoice(MessageAudioItemProvider provider, LottieAnimationView view, boolean start, boolean isOutgoing) {
        // Static bridges expose the private helpers to callers outside this class.
        provider.initAudioVoice(view, start, isOutgoing);
    }

    public static void updateAudioPlayingId(MessageAudioItemProvider provider, String playingId) {
        provider.setAudioPlayingId(playingId);
    }

    public static boolean isUnreadAudio(MessageAudioItemProvider provider, IMMessage message) {
        return provider.isUnreadAudioMessage(message);
    }

    private void clickAudioPlay(LottieAnimationView view, IMMessage data) {
        SessionMessageListAdapter adapter = (SessionMessageListAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        // 语音播放
        AudioPlayer audioPlayer = adapter.getAudioPlayer(view.getContext());
        // Tapping the playing row stops it; tapping any other row starts that one on the adapter's
        // shared player.
        if (data.getUuid().equals(getAudioPlayingId())) {
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        } else {
            startAudioPlayer(view, audioPlayer, data);
        }
    }

    // ==================================================================================

    /**
     * 单击事件，播放或停止语音
     *
     * @param view 语音动画 LottieAnimationView
     * @param data message 对象
     * @param vh   被点击的视图
     */
    public void onAudioClick(LottieAnimationView view, IMMessage data, View vh) {
        clickAudioPlay(view, data);
    }

    public void onAudioUnreadClick(@NonNull BaseViewHolder helper, LottieAnimationView view, IMMessage data, View vh) {
        // The dot is hidden at once on tap, before playback is prepared.
        helper.setGone(R.id.message_audio_left_un_read, true);

        clickAudioPlay(view, data);
    }

}
