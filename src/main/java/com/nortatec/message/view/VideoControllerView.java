/*
 * A playback control bar that inflates a seek bar, a play/pause checkbox and current and total
 * time labels, and advances the seek bar itself through a self-reposting Handler message that adds
 * 1000 ms each second. Seek-bar drags and checkbox taps both stop or restart this local ticking
 * and forward the event to an OnVideoControlListener. Call initProgress with the duration before
 * starting, so the seek bar max and total time label are set. Detaching from the window drops
 * queued ticks and parks the handler, and reattaching restores it.
 */
package com.nortatec.message.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortatec.message.R;
import com.nortatec.message.utils.TimeUtils;

public class VideoControllerView extends FrameLayout {

    /**
     * The `what` code for progress ticks; the handler callback ignores messages with any other
     * code.
     */
    public static final int UPDATE_SEEK_BAR_PROGRESS = 100;

    public SeekBar seekBar;
    public CheckBox pauseCheckBox;
    public TextView currentTimeView;
    public TextView totalTimeView;

    public OnVideoControlListener onVideoControlListener;

    private Handler detachedProgressHandler;

    /**
     * Each tick moves the seek bar to the bundled "progress" value and, when "isUpdate" is true,
     * posts a copy one second later carrying progress plus 1000. For example, a start at 5000
     * shows 5000, then 6000, then 7000.
     */
    public Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_SEEK_BAR_PROGRESS) {
                int curr = msg.getData().getInt("progress", 0);
                if (seekBar != null) {
                    initCurrentProgress(curr);
                }

                // Re-post the update so the progress keeps advancing once per second
                if (msg.getData().getBoolean("isUpdate", false)) {
                    Message message = progressHandler.obtainMessage(msg.what);
                    // copyFrom clones the data bundle, so the "isUpdate" flag carries over and
                    // changing the copy's progress leaves the handled message untouched.
                    message.copyFrom(msg);
                    message.getData().putInt("progress", curr + 1000);

                    progressHandler.sendMessageDelayed(message, 1000L);
                }
            }

            return false;
        }
    });

    public SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label is updated for programmatic changes too, so handler ticks also advance the
            // current-time text.
            currentTimeView.setText(TimeUtils.millisToString(progress));
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            if (onVideoControlListener != null) {
                onVideoControlListener.onControlProgressChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stopping the ticks while the finger is down keeps the handler from pulling the thumb
            // away from the user's position.
            onVideoPause();
            if (onVideoControlListener != null) {
                onVideoControlListener.onControlPause();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (onVideoControlListener != null) {
                onVideoControlListener.onControlStart();
            }
            // Ticking resumes from wherever the user released the thumb.
            onVideoStart(seekBar.getProgress());
        }
    };

    public VideoControllerView(Context context) {
        this(context, null);
    }

    public VideoControllerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Children are attached directly to this view. Every id looked up below must exist in that
        // layout, or the listener setup below fails on null.
        View.inflate(getContext(), R.layout.layout_message_video_controller, this);
        ViewGroup controller = (ViewGroup) findViewById(R.id.vod_controller);
        seekBar = (SeekBar) findViewById(R.id.vod_display_seekbar);
        pauseCheckBox = (CheckBox) findViewById(R.id.vod_display_pause);
        currentTimeView = (TextView) findViewById(R.id.vod_display_current_time);
        totalTimeView = (TextView) findViewById(R.id.vod_display_total_time);

        seekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // Click listeners run after the checkbox toggles, so isChecked is already the new state:
        // checked means play.
        pauseCheckBox.setOnClickListener(view -> {
            if (((CompoundButton) view).isChecked()) {
                if (onVideoControlListener != null) {
                    onVideoControlListener.onControlStart();
                }
                onVideoStart(seekBar.getProgress());
            } else {
                onVideoPause();
                if (onVideoControlListener != null) {
                    onVideoControlListener.onControlPause();
                }
            }
        });
    }

    public void setOnVideoControlListener(OnVideoControlListener onVideoControlListener) {
        this.onVideoControlListener = onVideoControlListener;
    }

    /**
     * Duration is in milliseconds and is cast to int for the seek bar max, which limits it to
     * about 24.8 days.
     */
    public void initProgress(long duration){
        currentTimeView.setText(TimeUtils.millisToString(0L));
        totalTimeView.setText(TimeUtils.millisToString(duration));
        seekBar.setMax((int) duration);
        seekBar.setProgress(0);
    }

    private void initCurrentProgress(int curr) {
        // The animated setProgress overload exists only from API 24, so older devices jump to the
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
           seekBar.setProgress(curr,true);
        } else {
            seekBar.setProgress(curr);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On first attach the handler is still set, so this only restores the one parked by
        // onDetachedFromWindow.
        if (null == progressHandler) {
            progressHandler = detachedProgressHandler;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mSeekBarChangeListener) {
            mSeekBarChangeListener = null;
        }
        if (null != progressHandler) {
            // Once the handler is nulled, start and pause calls only change the checkbox until
            // the view is attached again.
            progressHandler.removeCallbacksAndMessages(null);
            // Kept so onAttachedToWindow can restore the same handler.
            detachedProgressHandler = progressHandler;
            progressHandler = null;
        }
    }

    public void onVideoPause() {
        setPlayerChecked(false);
        // Removing every pending message also breaks the self-reposting tick loop.
        if (null != progressHandler) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onVideoReset() {
        onVideoPause();
        // The listener sees this as a non-user change, so it resets the time label without
        // notifying the control listener.
        seekBar.setProgress(0);
    }

    public void onVideoStart(int position) {
        setPlayerChecked(true);
        startProgressUpdate(position);
    }

    /**
     * setChecked does not fire the click listener, so this never calls back into the control
     * listener.
     */
    public void setPlayerChecked(boolean play) {
        if (pauseCheckBox != null) {
            pauseCheckBox.setChecked(play);
        }
    }

    /**
     * Sent without delay so the first position is drawn at once. While detached the handler is
     * null and this does nothing.
     */
    public void startProgressUpdate(int position) {
        if (progressHandler != null) {
            Message message = progressHandler.obtainMessage(UPDATE_SEEK_BAR_PROGRESS);
            message.getData().putBoolean("isUpdate", true);
            message.getData().putInt("progress", position);
            progressHandler.sendMessage(message);
        }
    }

    public interface OnVideoControlListener{
        /**
         * 当播放进度条进度变化
         * @param position    变化后的进度数值
         */
        void onControlProgressChanged(int position);

        /**
         * 触发点击播放监听
         */
        void onControlStart();

        /**
         * 触发点击暂停监听
         */
        void onControlPause();
    }

    /**
     * Only user dragging is blocked; handler ticks still move the seek bar.
     */
    public void disableSeekBar() {
        if (seekBar != null) {
            seekBar.setEnabled(false);
        }
    }

    public void enableSeekBar() {
        if (seekBar != null) {
            seekBar.setEnabled(true);
        }
    }
}
