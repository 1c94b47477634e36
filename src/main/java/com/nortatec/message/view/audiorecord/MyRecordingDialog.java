/*
 * Shows a borderless, undimmed floating tip while a voice clip is recorded, and drives the SDK
 * AudioRecorder behind it. setState switches the tip. RECORDING shows the dialog, and show()
 * starts the recorder. CANCEL and SHORT swap in warning tips. FINISH dismisses the dialog, or
 * switches to a self-closing short tip if it was shown for less than the minimum. dismiss()
 * completes the recording as kept or cancelled, based on recordingState. Two weak-reference
 * handlers loop while recording, refreshing the volume icon and a countdown; the recorder
 * callbacks stop them and forward events to the OnAudioRecordCallback.
 */
package com.nortatec.message.view.audiorecord;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatec.message.R;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * @类描述：网易云信录音提示
 */
public class MyRecordingDialog extends Dialog implements IAudioRecordCallback {

    /**
     * recordingState only ever holds RECORDING, FINISH or CANCEL. SHORT is only passed to
     * setState, which stores CANCEL for it.
     */
    public static final int STATE_RECORDING = 10;       // 录制中项
    public static final int STATE_FINISH = 11;          // 录制正常结束
    public static final int STATE_CANCEL = 12;          // 录制取消
    public static final int STATE_SHORT = 13;         // 录制时间过短提示状态


    public OnAudioRecordCallback onAudioRecordCallback;// 录音回调接口

    public TextView recordingText;    //录音中 显示的文字
    public ImageView dbImage;          //录音声音变换
    public ImageView cancelImage;      //录音取消  或者 录音过短提示

    public AudioRecorder audioMessageHelper;

    /**
     * Starting in FINISH means the first RECORDING request is what begins a recording.
     */
    public int recordingState = STATE_FINISH;
    public int maxDuration;//最大录音时长
    public int minDuration;//最短录音时长
    public Context context;

    /**
     * Durations are in seconds. The layout is inflated and its three views are looked up here, so
     * setState can be called right after construction.
     */
    public MyRecordingDialog(Context context, int maxDuration, int minDuration, OnAudioRecordCallback callback) {
        super(context);     //调用父类构造器
        this.context = context;
        this.maxDuration = maxDuration;
        this.minDuration = minDuration;
        setOnAudioRecordCallback(callback);

        requestWindowFeature(Window.FEATURE_NO_TITLE);      //不显示Dialog的标题

        if (getWindow() != null) {
            // A transparent background and zero dim keep the screen behind fully visible; touches
            // outside the dialog cannot close it.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));            //设置透明背景
            getWindow().setDimAmount(0f);                                       //设置遮罩层透明度
        }

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_message_recording);         //设置Dialog的布局

        recordingText = (TextView) findViewById(R.id.tv_recording_text);//找到当前的textview
        cancelImage = (ImageView) findViewById(R.id.iv_cancel_image);
        dbImage = (ImageView) findViewById(R.id.iv_recording_db);
    }

    public static class Builder {
        public Context context;
        public int maxDuration;                   // 录制最大时间，单位秒
        public int minDuration;                   // 录制最短时间，单位秒
        public OnAudioRecordCallback onAudioRecordCallback;        // 录制回调

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Durations that are never set stay 0. A minDuration of 0 turns off the too-short check,
         * and maxDuration is handed to the recorder unchanged.
         */
        public MyRecordingDialog build() {
            return new MyRecordingDialog(context, maxDuration, minDuration,onAudioRecordCallback);
        }

        public Builder setRecordMinTime(int time) {
            this.minDuration = time;
            return this;
        }

        public Builder setRecordMexTime(int time) {
            this.maxDuration = time;
            return this;
        }

        public Builder setOnAudioRecordCallback(OnAudioRecordCallback listener) {
            this.onAudioRecordCallback = listener;
            return this;
        }

    }


    public Handler soundHandler = new AudioSoundHandler(this);//处理音量大小的循环任务

    /**
     * 根据不同的状态设置不同的显示情况
     */
    public void setState(int state) {
        switch (state) {
            case STATE_RECORDING:
                // 正常录制
                if (shortDismiss != null) {
                    // A new press while the short tip is showing: close the tip now so a new
                    // recording can start.
                    getWindow().getDecorView().removeCallbacks(shortDismiss);
                    shortDismiss = null;
                    // dismiss() sees the CANCEL stored by the short tip, so it completes the
                    // previous recording as cancelled and resets to FINISH before this case shows
                    // the dialog again.
                    if (isShowing()) {
                        dismiss();
                    }
                }
                setRecordingText(context.getString(R.string.message_recording_audio_cancel1));
                recordingText.setBackgroundResource(0);
                dbImage.setVisibility(View.VISIBLE);
                cancelImage.setVisibility(View.GONE);
                // The state must be RECORDING before show(), because show() skips starting the
                // recorder while the state is FINISH.
                recordingState = STATE_RECORDING;
                if (!isShowing()) {
                    show();
                }
                break;
            case STATE_CANCEL:
                // 取消录制提示
                setRecordingText(context.getString(R.string.message_recording_audio_cancel2));
                recordingText.setBackgroundResource(R.drawable.message_recode_cancel_tip_background);
                cancelImage.setVisibility(View.VISIBLE);
                cancelImage.setImageResource(R.drawable.message_cancel_send);
                dbImage.setVisibility(View.GONE);
                recordingState = STATE_CANCEL;
                break;
            case STATE_FINISH:
                // 完成录制
                if (recordingState == STATE_RECORDING) {
                    recordingState = STATE_FINISH;
                }
                // With minDuration 1, a release 700 ms after show gives 700 < 1000 and switches to
                // the short tip; after 1500 ms the dialog is dismissed. While hidden, showTime is
                // -1 and the difference is huge, so a hidden dialog is never counted as short.
                if (System.currentTimeMillis() - showTime < minDuration * 1000) {
                    setState(STATE_SHORT);
                } else {
                    if (isShowing()) {
                        this.dismiss();
                    }
                }
                break;
            case STATE_SHORT:
                // 录制时间过短
                setRecordingText(context.getString(R.string.message_recording_time_short));
                recordingText.setBackgroundResource(0);
                cancelImage.setVisibility(View.VISIBLE);
                cancelImage.setImageResource(R.drawable.message_service_plaint);
                dbImage.setVisibility(View.GONE);
                // Storing CANCEL makes the later dismiss discard the clip and stops the countdown
                // text from overwriting this tip.
                recordingState = STATE_CANCEL;
                if (getWindow() != null) {
                    shortDismiss = new Runnable() {
                        @Override
                        public void run() {
                            shortDismiss = null;
                            if (isShowing()) {
                                dismiss();
                            }
                        }
                    };
                    // The tip closes itself 500 ms later. The runnable is kept in shortDismiss so
                    // that a new press can remove it early.
                    getWindow().getDecorView().postDelayed(shortDismiss, 500);
                }
                break;
        }
    }

    public int getRecordingState() {
        return recordingState;
    }

    public boolean isRecording(){
        return recordingState == STATE_RECORDING;
    }

    // 变换图标
    public void setDb(double db) {
        // Maps the level to four icons in 20 dB steps: below 45, 45 to 65, 65 to 85, and 85 or
        // more. For example, 70 dB shows the third icon.
        if (db < 45) {
            dbImage.setImageResource(R.drawable.message_service_voice1);
        } else if (45 <= db && db < 65) {
            dbImage.setImageResource(R.drawable.message_service_voice2);
        } else if (65 <= db && db < 85) {
            dbImage.setImageResource(R.drawable.message_service_voice3);
        } else if (85 <= db) {
            dbImage.setImageResource(R.drawable.message_service_voice4);
        }
    }

    private Runnable shortDismiss; // pending close of the too-short tip

    /**
     * Set when show() starts a recording and reset to -1 by dismiss().
     */
    public long showTime = -1; //控件显示开始时间

    // 显示Dialog
    @Override
    public void show() {
        super.show();
        // Showing in the FINISH state displays the dialog without touching the recorder.
        if (recordingState== STATE_FINISH){
            return;
        }
        // The recorder is created once and reused until releaseAudioRecorder. showTime is taken
        // just before the start, so the countdown and the short check measure from here.
        initAudioRecorder();
        // 记录开始显示时间
        showTime = System.currentTimeMillis();
        startAudioRecorder();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing showTime stops the countdown and the short check from using the old start time.
        showTime = -1;
        // After the max-time stop, dismissing does not complete the recording a second time;
        // onRecordStart clears the flag.
        if (isMaxTime){
            return;
        }
        // A dismiss while still RECORDING counts as a cancel. CANCEL completes the recording as
        // cancelled and returns to FINISH, while FINISH completes it to be kept.
        if (recordingState == STATE_RECORDING) {
            recordingState = STATE_CANCEL;
        }
        if (recordingState == STATE_CANCEL) {
            stopAudioRecorder(true);
            recordingState = STATE_FINISH;
        } else if (recordingState == STATE_FINISH) {
            stopAudioRecorder(false);
        }
    }

    public static class AudioSoundHandler extends Handler {
        /**
         * With BASE at 1, the ratio equals the raw maximum amplitude.
         */
        public int BASE = 1;
        public WeakReference<MyRecordingDialog> weakReference;

        public AudioSoundHandler(MyRecordingDialog context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //判断弱引用是否为null
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            MyRecordingDialog dialog = weakReference.get();
            if (getAudioRecorder(dialog) == null) {
                return;
            }

            // Amplitude becomes decibels as 20·log10(ratio): 1000 gives 60 dB (second icon), 20000
            // about 86 dB (fourth icon), and a ratio of 1 or less stays 0. Each message schedules
            // the next, giving a 200 ms loop.
            double ratio = (double) getAudioRecorder(dialog).getCurrentRecordMaxAmplitude() / BASE;
            double db = 0;
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            dialog.setDb(db);
            refreshSoundAmplitudeOf(dialog);
        }
    }

    private void refreshSoundAmplitude() {
        soundHandler.sendEmptyMessageDelayed(0, 200);
    }

    private void openTimerCount() {
        timerCountHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopSoundRefresh(){
        // A null token removes every pending message and callback on this handler, which ends its
        // loop.
        soundHandler.removeCallbacksAndMessages(null);
    }

    private void stopTimerCount(){
        timerCountHandler.removeCallbacksAndMessages(null);
    }

    public Handler timerCountHandler = new TimerCountHandler(this);
    public static class TimerCountHandler extends Handler {
        public WeakReference<MyRecordingDialog> weakReference;

        public TimerCountHandler(MyRecordingDialog context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //判断弱引用是否为null
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            MyRecordingDialog dialog = weakReference.get();
            // Remaining time is maxDuration in ms minus the elapsed time. With a 60 s max and 52.3
            // s elapsed, timp is 7700 and the text shows 7 seconds, since the division is integer.
            // The text changes only in the last 10 seconds and not while the cancel tip is up; the
            // handler reschedules itself every second.
            long showDt = System.currentTimeMillis() - getShowTime(dialog);
            long timp = getMaxDuration(dialog) * 1000 - showDt;
            if (timp <= 10 * 1000 && dialog.recordingState != STATE_CANCEL) {
                updateRecordingText(dialog, "还可以说" + timp / 1000+ "秒");
            }
            startTimerCount(dialog);
        }
    }

    // 初始化录音工具
    private void initAudioRecorder() {
        if (audioMessageHelper == null) {
            // The recorder gets maxDuration as its limit and this dialog as its callback, so its
            // events arrive in the methods below.
            audioMessageHelper = new AudioRecorder(context, RecordType.AAC, maxDuration, this);
        }
    }

    private void startAudioRecorder(){
        // A recorder that is already recording is not started again.
        if (audioMessageHelper != null && !audioMessageHelper.isRecording()) {
            audioMessageHelper.startRecord();
        }
    }

    public boolean isMaxTime= false;
    /**
     * 当前录音时间超过限制时间
     *
     * @param recordTime : 录制时长
     */
    @Override
    public void onRecordReachedMaxTime(int recordTime) {
        // The flag is set before setState, so the dismiss that FINISH triggers skips its
        // completion step.
        isMaxTime = true;
        stopSoundRefresh();
        stopTimerCount();
        setState(STATE_FINISH);
        if (onAudioRecordCallback != null) {
            onAudioRecordCallback.onRecordReachedMaxTime(recordTime);
        }
    }

    @Override
    public void onRecordReady() {
        if (onAudioRecordCallback != null) {
            onAudioRecordCallback.onRecordReady();
        }
    }
    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        // Both loops begin only when the recorder reports the start, so the amplitude is polled
        // only after recording begins.
        isMaxTime = false;
        refreshSoundAmplitude();
        openTimerCount();
        if (onAudioRecordCallback != null) {
            onAudioRecordCallback.onRecordStart(audioFile);
        }
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        stopSoundRefresh();
        stopTimerCount();
        if (onAudioRecordCallback != null) {
            onAudioRecordCallback.onRecordSuccess(audioFile, audioLength);
        }
    }

    @Override
    public void onRecordFail() {
        // On failure the cancel tip is shown and both loops are stopped before the listener is
        // told.
        setState(STATE_CANCEL);
        stopSoundRefresh();
        stopTimerCount();
        if (onAudioRecordCallback != null) {
            onAudioRecordCallback.onRecordFail();
        }
    }

    @Override
    public void onRecordCancel() {
        stopSoundRefresh();
        stopTimerCount();
        if (onAudioRecordCallback != null) {
            onAudioRecordCallback.onRecordCancel();
        }
    }

    /**
     * Static accessors the handler classes use to reach the recorder, the duration, the show time,
     * the text and their own rescheduling.
     */
    public static AudioRecorder getAudioRecorder(MyRecordingDialog audioRecordingDialog) {
        return audioRecordingDialog.audioMessageHelper;
    }

    public static void refreshSoundAmplitudeOf(MyRecordingDialog audioRecordingDialog) {
        audioRecordingDialog.refreshSoundAmplitude();
    }

    public static int getMaxDuration(MyRecordingDialog audioRecordingDialog) {
        return audioRecordingDialog.maxDuration;
    }

    public static long getShowTime(MyRecordingDialog audioRecordingDialog) {
        return audioRecordingDialog.showTime;
    }

    public static void startTimerCount(MyRecordingDialog audioRecordingDialog) {
        audioRecordingDialog.openTimerCount();
    }

    public static void updateRecordingText(MyRecordingDialog audioRecordingDialog, String text) {
        audioRecordingDialog.setRecordingText(text);
    }

    private void setRecordingText(String text) {
        recordingText.setText(text);
    }

    public void setOnAudioRecordCallback(OnAudioRecordCallback onAudioRecordCallback) {
        this.onAudioRecordCallback = onAudioRecordCallback;
    }

    public interface OnAudioRecordCallback {
        /**
         * 录制准备
         */
        void onRecordReady();

        /**
         * 开始录制
         *
         * @param audioFile
         */
        void onRecordStart(File audioFile);

        /**
         * 录制成功
         *
         * @param audioFile
         * @param audioLength
         */
        void onRecordSuccess(File audioFile, long audioLength);

        /**
         * 录制失败
         */
        void onRecordFail();

        /**
         * 取消录制
         */
        void onRecordCancel();

        /**
         * 录制时间达到最大时间
         */
        void onRecordReachedMaxTime(int maxTime);

    }

    public void callEndRecord(boolean isCancel,int type){
        // The end request goes straight to the recorder; nothing happens before the first
        // recording creates one.
        if (audioMessageHelper != null) {
            audioMessageHelper.handleEndRecord(isCancel, type);
        }
    }

    /**
     * 停止录音操作，在MyRecordingDialog的dismiss()方法中调用。
     *
     * @param isCancelled 是否取消录音。 如果是需要将录音保存或者播放，需要传false
     */
    public void stopAudioRecorder(boolean isCancelled) {
        if (audioMessageHelper != null) {
            audioMessageHelper.completeRecord(isCancelled);
        }
    }

    /**
     * 销毁录音资源。
     */
    public void releaseAudioRecorder() {
        if (audioMessageHelper != null) {
            // Nulling the field after destroy lets initAudioRecorder build a fresh recorder on the
            // next show.
            audioMessageHelper.destroyAudioRecorder();
            audioMessageHelper = null;
        }
    }



}
