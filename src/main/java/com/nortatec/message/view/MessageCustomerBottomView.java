/*
 * Chat input bar that combines a text field, a voice record button, an emoticon panel and a panel
 * of photo and video entries, all built from one inflated layout. Clicks go through onClick to
 * toggle methods, which call switchMorePanel, switchEmojiPanel, switchInputState and
 * switchBottomPanel. Together these swap between the text field and the voice button and show or
 * hide the shared bottom panel. Outgoing content reaches the host only through
 * OnMessageBottomListener: text on send, audio from the recording callbacks, and photos or videos
 * once the host forwards its activity results to onActivityResult with the request codes handed
 * out here. Panel visibility changes are reported through OnMessageBottomPanelListener.
 */
package com.nortatec.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.nortatec.message.R;
import com.lib.base.permissions.JDPermissionUtils;
import com.nortatec.message.view.audiorecord.AudioRecordButton;
import com.nortatec.message.view.audiorecord.MyRecordingDialog;
import com.lib.base.callback.CompressCallback;
import com.lib.base.store.StorageUtil;
import com.lib.base.utils.ImageCompressUtils;
import com.lib.base.utils.KeyBoardUtils;
import com.lib.base.utils.MediaFileUtil;
import com.lib.base.utils.MediaUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;

/**
 * 聊天详情底部输入区域
 */
public class MessageCustomerBottomView extends LinearLayout implements View.OnClickListener, MyRecordingDialog.OnAudioRecordCallback {

    /**
     * Passed to onClickPhotos so the host can start the picker with it; onActivityResult matches
     * results against this value.
     */
    public static final int REQUEST_CODE_SELECT_PHOTOS = 100;

    /**
     * Passed to onClickRecord, and matched in onActivityResult to read the capture extras.
     */
    public static final int REQUEST_CODE_CAPTURE_VIDEO = 101;

    /**
     * Container for the more and emoji panels; closePanel and onKeyBack test its visibility.
     */
    public View bottomPanel;

    public ImageView stateChangeView;

    public EditText inputEdit;

    public AudioRecordButton recordButton;

    public ImageView addButton;

    public ImageView emojiButton;

    public Button sendButton;

    public View morePanel;

    public View photosButton;

    public View recordEntry;

    public View emojiPanel;

    public EmoticonPickerView emoticonPicker;

    /**
     * 底部监听器
     */
    public OnMessageBottomListener onMessageBottomListener;

    /**
     * 底部可见变化监听器
     */
    public OnMessageBottomPanelListener onMessageBottomPanelListener;

    public MessageCustomerBottomView(Context context) {
        this(context, null);
    }

    public MessageCustomerBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCustomerBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MessageCustomerBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Every findViewById lookup below depends on this layout having been inflated into this
        // view first.
        inflate(context, R.layout.layout_message_bottom_view, this);

        //输入框区域
        View inputPanel = findViewById(R.id.view_message_bottom);
        bottomPanel = findViewById(R.id.view_bottom_panel);
        stateChangeView = findViewById(R.id.iv_news_state_change);
        inputEdit = findViewById(R.id.et_message_input);
        recordButton = findViewById(R.id.btn_press_speak);
        addButton = findViewById(R.id.iv_news_add);
        emojiButton = findViewById(R.id.iv_news_eif);
        sendButton = findViewById(R.id.btn_send);

        /**
         * 附件添加区域
         */
        morePanel = findViewById(R.id.view_bottom_more);
        emojiPanel = findViewById(R.id.view_bottom_emoji);
        emoticonPicker = findViewById(R.id.view_emoticon_picker);
        photosButton = findViewById(R.id.btn_photos);
        recordEntry = findViewById(R.id.btn_record);

        //设置监听
        stateChangeView.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        photosButton.setOnClickListener(this);
        recordEntry.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        //设置按钮着色
        ColorStateList colorWrapper = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.primary));
        ViewCompat.setBackgroundTintList(sendButton, colorWrapper);

        //设置表情面板点击监听
        emoticonPicker.setOnEmoticonItemClickListener(new EmoticonPickerView.OnEmoticonItemClickListener() {

            @Override
            public void onEmoticonDelete() {
                // Removes only the last character; if that character is a closing ']', the
                // TextWatcher below widens the deletion to the whole bracketed token.
                if (inputEdit.length() > 0) {
                    inputEdit.getEditableText().delete(inputEdit.length() - 1, inputEdit.length());
                }
            }

            @Override
            public void onEmoticonItemClick(String emoticonText) {
                inputEdit.append(emoticonText);
            }

        });

        //输入框内容变化监听
        inputEdit.addTextChangedListener(new TextWatcher() {

            // Range of a bracketed token to remove, computed before a deletion and applied after
            // it.
            int delStart;
            int delEnd;
            boolean isDelete = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A positive after means text is being inserted or replaced, so only pure
                // deletions can mark a token.
                if (TextUtils.isEmpty(s) || after > 0) {
                    isDelete = false;
                } else {
                    // Example: deleting ']' at index 8 of "hi[smile]" finds '[' at index 2, so
                    // delStart = 2 and delEnd = 8; once the ']' is gone, afterTextChanged deletes
                    // 2..8 and leaves "hi". With no '[' before it, only the ']' is removed.
                    if (s.charAt(start) == ']') {
                        int lastAreaKeyStartIndex = s.toString().lastIndexOf("[", start);
                        if (lastAreaKeyStartIndex < 0) {
                            isDelete = false;
                        } else {
                            isDelete = true;
                            delStart = lastAreaKeyStartIndex;
                            delEnd = start;
                        }
                    } else {
                        isDelete = false;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button shows whenever the field holds any character, spaces included.
                sendButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isDelete) {
                    // This delete fires the watcher again; the nested pass finds '[' rather than
                    // ']' at delStart, so it marks nothing, and the flag is cleared for the next
                    // edit.
                    s.delete(delStart, delEnd);
                    isDelete = false;
                }
            }
        });

        //关闭面板的显示
        switchBottomPanel(false);
        // Registers this view for the recording callbacks and puts the button into its idle label
        // and background.
        initAudioRecordButton();
    }

    /**
     * 关闭录音的资源
     */
    public void audioRecorderRelease() {
        if (recordButton != null) {
            recordButton.releaseAudioRecorder();
        }
    }

    /**
     * 停止录音
     *
     * @param isCancel 是否开启取消模式
     */
    public void audioRecorderStop(boolean isCancel) {
        recordButton.stop(isCancel);
    }

    /**
     * 关闭软键盘
     */
    public void closeKeyboard() {
        KeyBoardUtils.closeKeyboard(getContext(), inputEdit);
    }

    /**
     * 关闭更多选项面板
     */
    public boolean closePanel() {
        // Returns true only when an open panel was just closed, telling the caller the event was
        // handled.
        if (bottomPanel.getVisibility() == VISIBLE) {
            switchBottomPanel(false);
            return true;
        }
        return false;
    }

    /**
     * 处理选择图片的返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A success result and a non-null Intent are both required before either request code is
        // handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        if(requestCode == REQUEST_CODE_SELECT_PHOTOS){
            // The picker's paths arrive as a string list under the "data" extra; blank entries are
            // skipped, and nothing is processed without a listener.
            ArrayList<String> pathList = data.getStringArrayListExtra("data");
            if(pathList == null || pathList.isEmpty()){
                return;
            }
            if(onMessageBottomListener != null){
                for(String path : pathList){
                    if(TextUtils.isEmpty(path)){
                        continue;
                    }
                    if(MediaFileUtil.isVideoFileType(path)){
                        // The metadata array is read as width, height and duration, in that order.
                        long[] videoWidthHeightDuration = MediaUtils.getVideoWidthHeightDuration(path);
                        int videoWidth = (int) videoWidthHeightDuration[0];
                        int videoHeight = (int) videoWidthHeightDuration[1];
                        long videoDuration = videoWidthHeightDuration[2];
                        onMessageBottomListener.sendVideo(path,videoDuration,videoWidth,videoHeight);
                    }else{
                        //压缩图片
                        String imageSaveFilePath = StorageUtil.getImagePath(true);
                        // Non-video files are compressed into a new image path, and only the
                        // compressed file's path is sent, from onSuccess.
                        ImageCompressUtils.imageCompress(getContext(), path, imageSaveFilePath,
                                new CompressCallback() {
                                    @Override
                                    public void onStart() {
                                        String message = "图片压缩开始: " + path;
                                    }

                                    @Override
                                    public void onSuccess(File compressedFile) {
                                        String message = "图片压缩成功: " + compressedFile.getPath();
                                        // 压缩成功，开始上传
                                        MessageCustomerBottomView.this.onMessageBottomListener.sendImage(compressedFile.getPath());
                                    }

                                    // Nothing is sent for an image whose compression fails.
                                    @Override
                                    public void onException(Throwable e) {
                                        String message = "图片压缩异常: " + e.getMessage();
                                    }
                                });
                    }
                }


            }
        }else if(requestCode == REQUEST_CODE_CAPTURE_VIDEO){
            // Both extras must be present. The short-click flag then chooses between sending the
            // file as an image and sending it as a video with duration and size, which default to
            // 0 when absent.
            if(!data.hasExtra("EXTRA_DATA_FILE_NAME") || !data.hasExtra("EXTRA_DATA_SHORT_CLICK")){
                return;
            }
            String videoFilePath = data.getStringExtra("EXTRA_DATA_FILE_NAME");
            boolean isShortClick = data.getBooleanExtra("EXTRA_DATA_SHORT_CLICK",true);
            if(onMessageBottomListener != null){
                if(isShortClick){
                    onMessageBottomListener.sendImage(videoFilePath);
                }else {
                    long duration = data.getLongExtra("EXTRA_DATA_VIDEO_DURATION", 0L);
                    int videoWidth = data.getIntExtra("EXTRA_DATA_VIDEO_WIDTH", 0);
                    int videoHeight = data.getIntExtra("EXTRA_DATA_VIDEO_HEIGHT", 0);
                    onMessageBottomListener.sendVideo(videoFilePath,duration,videoWidth,videoHeight);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_news_state_change) {
            toggleInputState();
        } else if (id == R.id.iv_news_add) {
            toggleMorePanel();
        } else if (id == R.id.iv_news_eif) {
            toggleEmojiPanel();
        } else if (id == R.id.btn_photos) {
            //跳转到选择图片
            if(onMessageBottomListener != null){
                onMessageBottomListener.onClickPhotos(REQUEST_CODE_SELECT_PHOTOS);
            }
            // The photos and record entries close the panels whether or not a listener is set.
            switchBottomPanel(false);
        } else if(id == R.id.btn_record){
            //跳转到视频录制
            if(onMessageBottomListener != null){
                onMessageBottomListener.onClickRecord(REQUEST_CODE_CAPTURE_VIDEO);
            }
            switchBottomPanel(false);
        } else if(id == R.id.btn_send){
            if(onMessageBottomListener != null){
                // Sends the trimmed text, then clears the field even without a listener; clearing
                // makes onTextChanged hide the send button.
                onMessageBottomListener.sendText(inputEdit.getText().toString().trim());
            }
            inputEdit.getText().clear();
        }
    }

    /**
     * 拦截返回事件
     * @return true:消费返回，false:未消费返回
     */
    public boolean onKeyBack() {
        // Same check as closePanel: back is consumed only to close an open bottom panel.
        if(bottomPanel.getVisibility() == VISIBLE){
            switchBottomPanel(false);
            return true;
        }
        return false;
    }

    @Override
    public void onRecordCancel() {
        // Cancel and failure both restore the idle style and report onRecordFinish without sending
        // audio.
        initAudioRecorderButtonStyle(false);
        if(onMessageBottomListener != null){
            onMessageBottomListener.onRecordFinish();
        }
    }

    @Override
    public void onRecordFail() {
        initAudioRecorderButtonStyle(false);
        if(onMessageBottomListener != null){
            onMessageBottomListener.onRecordFinish();
        }
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        // The style is reset first, then the recording is ended through the button with the limit
        // value.
        initAudioRecorderButtonStyle(false);
        recordButton.callEndRecord(true, maxTime);
    }

    @Override
    public void onRecordReady() {
        if(onMessageBottomListener != null){
            onMessageBottomListener.onRecordReady();
        }
    }

    @Override
    public void onRecordStart(File audioFile) {
        initAudioRecorderButtonStyle(true);
    }

    @Override
    public void onRecordSuccess(File audioFile, long duration) {
        initAudioRecorderButtonStyle(false);
        if(onMessageBottomListener != null){
            // onRecordFinish is reported before sendAudio, and both are skipped without a
            // listener.
            onMessageBottomListener.onRecordFinish();
            onMessageBottomListener.sendAudio(audioFile.getAbsolutePath(), duration);
        }
    }

    /**
     * 设置底部输入栏的监听器
     */
    public void setOnMessageBottomListener(OnMessageBottomListener onMessageBottomListener) {
        this.onMessageBottomListener = onMessageBottomListener;
    }

    /**
     * 设置底部输入栏显示状态监听器
     */
    public void setOnMessageBottomPanelListener(OnMessageBottomPanelListener onMessageBottomPanelListener) {
        this.onMessageBottomPanelListener = onMessageBottomPanelListener;
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        KeyBoardUtils.showKeyboard(getContext(), inputEdit);
    }


    /**
     * 切换底部面板的显示
     * 底部面板指（点击更多选项或表情后显示的面板）
     *
     * @param isShow true：显示面板，false：关闭面板
     */
    public void switchBottomPanel(boolean isShow) {
        // Closing is immediate and hides both sub-panels along with their container.
        if (!isShow) {
            bottomPanel.setVisibility(GONE);
            morePanel.setVisibility(GONE);
            emojiPanel.setVisibility(GONE);
            if (onMessageBottomPanelListener != null) {
                onMessageBottomPanelListener.onBottomPanelChange(false);
            }
            return;
        }
        // Opening first hides the keyboard, then shows the panel 100 ms later. It forces text mode
        // and shows send only when there is text, and the panel listener hears of it only after
        // that delay.
        closeKeyboard();
        postDelayed(() -> {
            bottomPanel.setVisibility(VISIBLE);
            inputEdit.setVisibility(VISIBLE);
            recordButton.setVisibility(GONE);
            sendButton.setVisibility(inputEdit.getText().length() == 0 ? GONE : VISIBLE);
            if (onMessageBottomPanelListener != null) {
                onMessageBottomPanelListener.onBottomPanelChange(true);
            }
        }, 100);
    }

    /**
     * 初始化录音按钮
     */
    private void initAudioRecordButton() {
        recordButton.setAudioRecordCallBack(this);
        initAudioRecorderButtonStyle(false);
    }

    private void initAudioRecorderButtonStyle(boolean isRecording) {
        // Recording shows the end label and pressed background; idle shows the record label and
        // normal background.
        recordButton.setText(isRecording ? R.string.message_record_audio_end : R.string.message_record_audio);
        recordButton.setBackgroundResource(isRecording ?
                R.drawable.message_btn_audio_record_pressed : R.drawable.message_btn_audio_record_normal);
    }

    /**
     * 切换表情面板的显示
     *
     * @param isShow true：显示表情面板，false：关闭表情面板
     */
    private void switchEmojiPanel(boolean isShow) {
        // Hiding the emoji panel closes the whole bottom panel and returns to text input with the
        // keyboard, unless the more panel is still visible.
        if (!isShow) {
            emojiPanel.setVisibility(GONE);
            if (morePanel.getVisibility() != VISIBLE) {
                switchBottomPanel(false);
                switchInputState(false);
            }
            return;
        }
        switchBottomPanel(true);
        emojiPanel.setVisibility(VISIBLE);
    }

    /**
     * 切换输入状态
     *
     * @param isRecording true：进入录音模式，false：进入输入模式
     */
    private void switchInputState(boolean isRecording) {
        // Always closes the bottom panel, then either hides the keyboard for voice mode or focuses
        // the field and raises the keyboard for text mode.
        inputEdit.setVisibility(isRecording ? GONE : VISIBLE);
        recordButton.setVisibility(isRecording ? VISIBLE : GONE);
        stateChangeView.setImageResource(isRecording ? R.drawable.message_keyborad : R.drawable.message_voice);
        sendButton.setVisibility(isRecording || inputEdit.getText().length() == 0 ? GONE : VISIBLE);
        switchBottomPanel(false);
        if (isRecording) {
            //关闭键盘
            closeKeyboard();
        } else {
            inputEdit.requestFocus();
            showKeyboard();
        }
    }

    /**
     * 切换更多选项面板的显示
     *
     * @param isShow true：显示更多选项面板，false：关闭更多选项面板
     */
    private void switchMorePanel(boolean isShow) {
        // Mirrors switchEmojiPanel: the bottom panel closes only when the emoji panel is not
        // visible either.
        if (!isShow) {
            morePanel.setVisibility(GONE);
            if (emojiPanel.getVisibility() != VISIBLE) {
                switchBottomPanel(false);
                switchInputState(false);
            }
            return;
        }
        switchBottomPanel(true);
        morePanel.setVisibility(VISIBLE);
    }

    /**
     * 切换表情面板的显示
     */
    private void toggleEmojiPanel() {
        // The emoji panel is settled first, so when switching over from the more panel, the emoji
        // panel is already visible as the more panel closes, and the bottom panel stays open.
        switchEmojiPanel(emojiPanel.getVisibility() != VISIBLE);
        switchMorePanel(false);
    }

    /**
     * 切换输入状态
     */
    private void toggleInputState() {
        // Voice mode is read from the record button's visibility. Entering it waits for storage
        // and microphone permissions and shows a toast if they are denied; leaving it needs no
        // permission.
        boolean isRecording = recordButton.getVisibility() == VISIBLE;
        if (!isRecording) {
            //进入录音模式提前检测权限
            AndPermission.with(getContext()).runtime().permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO")
                    .rationale(JDPermissionUtils::showRationale)
                    .onGranted(permissions -> switchInputState(true))
                    .onDenied(permissions -> ToastUtils.shortToast(R.string.message_permission_denied))
                    .start();
        } else {
            switchInputState(false);
        }
    }

    /**
     * 切换更多选项面板的显示
     */
    private void toggleMorePanel() {
        // The more panel is settled first so that closing the emoji panel afterwards leaves the
        // bottom panel open.
        switchMorePanel(morePanel.getVisibility() != VISIBLE);
        switchEmojiPanel(false);
    }

    /**
     * 聊天内容框中底部工具栏的点击监听器
     */
    public interface OnMessageBottomListener {

        /**
         * 发送文本消息
         * @param text 文本消息内容
         */
        void sendText(String text);

        /**
         * 发送视频消息
         */
        void sendVideo(String path, long duration, int width, int height);

        /**
         * 发送一张图片
         */
        void sendImage(String path);

        /**
         * 发送一条语音消息
         *
         * @param path     语音文件路径
         * @param duration 语音文件时长
         */
        void sendAudio(String path, long duration);

        /**
         * 点击选择图片按钮
         */
        void onClickPhotos(int requestCode);

        /**
         * 点击录制视频按钮
         */
        void onClickRecord(int requestCode);

        /**
         * 录音准备完毕
         */
        void onRecordReady();

        /**
         * 录音结束
         */
        void onRecordFinish();

    }

    /**
     * 聊天内容框中底部面板的显示状态监听器
     */
    public interface OnMessageBottomPanelListener {

        /**
         * 底部面板的改变
         *
         * @param isShow true表示底部有面板，false表示底部没有面板
         */
        void onBottomPanelChange(boolean isShow);

    }


}
