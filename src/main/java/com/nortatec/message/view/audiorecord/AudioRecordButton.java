/*
 * Turns press-and-hold on a button into a voice recording, driven by a MyRecordingDialog built
 * once in the constructor. onTouchEvent maps down, move, up and cancel events onto the dialog's
 * recording, cancel and finish states. The dialog reports recorder events back through the
 * callback methods here, which pass them on to the listener registered with
 * setAudioRecordCallBack. The remaining public methods forward stop, end, cancel and release
 * requests to the dialog, each guarded against a null dialog.
 */
package com.nortatec.message.view.audiorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import java.io.File;

/**
 * @类描述： 网易云信录音按钮
 */
public class AudioRecordButton extends AppCompatButton implements MyRecordingDialog.OnAudioRecordCallback {
    public MyRecordingDialog dialog;
    public Context mContext;

    // 最短录制时间，单位秒
    public static final int RECORD_MIN_TIME = 1;
    // 最大录制时间，单位秒
    public static final int RECORD_MAX_TIME = 60;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public AudioRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void init(){
        // Building the dialog here fixes the limits at 60 seconds maximum and 1 second minimum and
        // routes its callbacks back to this button.
        dialog = new MyRecordingDialog.Builder(mContext)
                .setRecordMexTime(RECORD_MAX_TIME)
                .setRecordMinTime(RECORD_MIN_TIME)
                .setOnAudioRecordCallback(this)
                .build();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only an idle dialog (FINISH) is moved to RECORDING on press; a press in any
                // other state leaves that state as it is.
                if (dialog.getRecordingState()==MyRecordingDialog.STATE_FINISH) {
                    dialog.setState(MyRecordingDialog.STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that arrive after the gesture has already reached FINISH, for example
                // after the max-time stop, are ignored so they cannot reopen the tip.
                if (dialog.getRecordingState()==MyRecordingDialog.STATE_FINISH) {
                    break;
                }
                // 手指移动坐标
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                int[] location = new int[2];
                this.getLocationOnScreen(location);
                // The accepted band runs strictly inside the button horizontally and from 100
                // pixels above its top down to its bottom. For example, a button at screen y 1000
                // with height 120 accepts raw y from 901 to 1119.
                int cancelHeight = location[1] + this.getHeight();
                int cancelWeight = location[0] + this.getWidth();
                // 判断坐标是否在按钮上
                boolean invalid = !(location[0] < x && x < cancelWeight)
                        || !(location[1] - 100 < y && y < cancelHeight);

                // Leaving the band switches the dialog to the cancel tip, and coming back switches
                // it to recording again; the state checks avoid redrawing the same tip on every
                // move.
                if (!invalid) {
                    if (dialog.getRecordingState() != MyRecordingDialog.STATE_RECORDING) {
                        dialog.setState(MyRecordingDialog.STATE_RECORDING);
                    }
                } else {
                    if (dialog.getRecordingState() != MyRecordingDialog.STATE_CANCEL) {
                        dialog.setState(MyRecordingDialog.STATE_CANCEL);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release ends both active states with FINISH. The dialog then chooses between a
                // kept recording, a cancelled one, or the too-short tip, based on its stored state
                // and how long it has been shown.
                if (dialog.getRecordingState()== MyRecordingDialog.STATE_RECORDING) {
                    dialog.setState(MyRecordingDialog.STATE_FINISH);
                } else if (dialog.getRecordingState()== MyRecordingDialog.STATE_CANCEL) {
                    dialog.setState(MyRecordingDialog.STATE_FINISH);
                }
                break;
        }
        // Returning true keeps the button receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }


    @Override
    public void onRecordReady() {
        // Each recorder callback is forwarded only if a listener is set; with none registered the
        // event is dropped.
        if (audioRecordCallBack != null) {
            audioRecordCallBack.onRecordReady();
        }
    }

    @Override
    public void onRecordStart(File audioFile) {
        if (audioRecordCallBack != null) {
            audioRecordCallBack.onRecordStart(audioFile);
        }
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength) {
        if (audioRecordCallBack != null) {
            audioRecordCallBack.onRecordSuccess(audioFile,audioLength);
        }
    }

    @Override
    public void onRecordFail() {
        if (audioRecordCallBack != null) {
            audioRecordCallBack.onRecordFail();
        }
    }

    @Override
    public void onRecordCancel() {
        if (audioRecordCallBack != null) {
            audioRecordCallBack.onRecordCancel();
        }
    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        if (audioRecordCallBack != null) {
            audioRecordCallBack.onRecordReachedMaxTime(maxTime);
        }
    }



    public MyRecordingDialog.OnAudioRecordCallback audioRecordCallBack;
    // 录音回调接口
    public void setAudioRecordCallBack(MyRecordingDialog.OnAudioRecordCallback callBack) {
        this.audioRecordCallBack = callBack;
    }

    // 是否正在录音
    public boolean isRecording(){
       // True only while the dialog's state is RECORDING.
       if (dialog != null){
           return dialog.isRecording();
       }
       return false;
    }

    /**
     * 结束录音
     * @param isFinish true 正常结束录音，false 取消录音
     */
    public void stop(boolean isFinish) {
        // A hidden dialog is left untouched; true ends through FINISH, false through the cancel
        // tip.
        if (dialog != null && dialog.isShowing()){
            dialog.setState(isFinish ? MyRecordingDialog.STATE_FINISH : MyRecordingDialog.STATE_CANCEL);
        }
    }

    /**
     * 停止语音编码操作
     * @param cancel
     */
    public void callEndRecord(boolean cancel, int type) {
        if (dialog != null) {
            // Both flags pass unchanged to the dialog, which does nothing until its recorder has
            // been created.
            dialog.callEndRecord(cancel, type);
        }
    }

    /**
     * 取消录音
     */
    public void cancelAudioRecorder() {
        if (dialog != null) {
            // Completes the current recording as cancelled.
            dialog.stopAudioRecorder(true);
        }
    }

    /**
     * 释放录音资源
     */
    public void releaseAudioRecorder() {
        if (dialog != null) {
            // After release the dialog drops its recorder, so the next show builds a new one.
            dialog.releaseAudioRecorder();
        }
    }
}
