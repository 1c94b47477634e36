/*
 * Plays a video file for preview using a MediaPlayer and TextureView owned by the host activity,
 * with play/pause, seeking, and confirm or cancel actions that report back to that activity.
 * onAttach takes the host as the callback, onCreate reads the path from the arguments,
 * onViewCreated binds the views, and onActivityCreated builds the progress Handler and calls
 * resetPlayer, which prepares the player asynchronously. PlayerOnPreparedListener then sets
 * isPlayerPrepared. Every start, pause and seek checks that flag first, so controls do nothing
 * until preparation finishes. While playing, a one-second Handler tick keeps the seek bar and the
 * elapsed time in step, and onDestroyView stops that tick.
 */
package com.nortatec.app.imagepicker.fragment;

import android.content.Context;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.listener.VideoEditorMediaPlayerCallback;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.videoeditor.Utils;

public class VideoEditorPreviewFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Message code for the progress tick; the handler returns false for any other code so those
     * messages fall through unhandled.
     */
    public static final int HANDLER_PROGRESS_CODE = 100;

    /**
     * Host activity that owns the player and texture view; set only when the attaching context
     * implements the interface and cleared in onDetach, so every use checks for null.
     */
    public VideoEditorMediaPlayerCallback mediaPlayerCallback;

    public View rootView;
    public ImageView mImagePlayer, mImagePlayerBig;
    public SeekBar mSeekBar;
    public TextView mTextCurTime, mTextTotalTime;

    public String mVideoPath;
    /**
     * Set by PlayerOnPreparedListener and cleared in onDestroyView; playerStart, playerPause and
     * playerSeekTo all return early while it is false.
     */
    public boolean isPlayerPrepared;
    public Handler mHandler;

    public VideoEditorPreviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mHandler == null) {
            // Built on the thread running onActivityCreated, the main thread, so tick callbacks
            // can touch views directly; recreated here after onDestroyView has nulled it.
            mHandler = new Handler(msg -> {
                if (msg.what == HANDLER_PROGRESS_CODE && mediaPlayerCallback != null && isPlayerPrepared) {
                    MediaPlayer mediaPlayer = mediaPlayerCallback.getMediaPlayer();
                    // Position as a percentage of duration, e.g. 30000 of 120000 ms gives 25; with
                    // no player the float division is 0/0, NaN, which the int cast turns into 0.
                    int progress = (int) ((float) (mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition())
                            / (mediaPlayer == null ? 0 : mediaPlayer.getDuration()) * 100);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mSeekBar.setProgress(progress, true);
                    } else {
                        mSeekBar.setProgress(progress);
                    }
                    String strTime = transMillisecondsToString(mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
                    mTextCurTime.setText(strTime);
                    // Re-posts itself each second; the chain ends only when stopProgress removes
                    // the pending message or onDestroyView clears the handler.
                    mHandler.sendEmptyMessageDelayed(HANDLER_PROGRESS_CODE, 1_000);
                    return true;
                }
                return false;
            });
        }
        // Runs each time the activity is created, so the shared player is reset and prepared again
        // with this fragment's listeners and path.
        resetPlayer();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof VideoEditorMediaPlayerCallback) {
            mediaPlayerCallback = (VideoEditorMediaPlayerCallback) context;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mVideoPath = getArguments().getString("video_path");
        }
        // Only warns; the fragment still builds its UI, and resetPlayer's setDataSource failure
        // would be caught there.
        if (TextUtils.isEmpty(mVideoPath)) {
            ToastUtils.shortToast("视频为空");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_image_picker_video_preview, container, false);
        } else {
            // A reused view may still belong to the previous container, and adding a view that
            // already has a parent throws, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag before dropping the handler keeps any late control call from starting
        // the player without a tick loop.
        isPlayerPrepared = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mediaPlayerCallback != null) {
            mediaPlayerCallback = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        playerPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores the handler's own setProgress calls so each tick does not trigger a seek.
        if (!fromUser) return;
        if (mediaPlayerCallback != null && isPlayerPrepared && mediaPlayerCallback.getMediaPlayer() != null) {
            MediaPlayer mediaPlayer = mediaPlayerCallback.getMediaPlayer();
            int duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
            // Maps the bar back to milliseconds, e.g. progress 25 of max 100 on a 120000 ms video
            // gives 30000.
            int position = (int) ((float) progress / seekBar.getMax() * duration);
            mTextCurTime.setText(transMillisecondsToString(position));
            playerSeekTo(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing until preparation completes; PlayerOnPreparedListener starts playback
        // itself if the fragment is already resumed.
        playerStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing during the drag stops the tick loop from moving the thumb under the user's
        // finger.
        playerPause();
        mImagePlayerBig.setVisibility(View.GONE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Resumes playback after any drag, whether or not it was playing before.
        playerStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(@NonNull View view) {
        mImagePlayer = view.findViewById(R.id.iv_player);
        mImagePlayerBig = view.findViewById(R.id.iv_player_big);
        mSeekBar = view.findViewById(R.id.seek_bar);
        mTextCurTime = view.findViewById(R.id.tv_cur_time);
        mTextTotalTime = view.findViewById(R.id.tv_total_time);

        // 返回
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            // Cancel only closes the dialog; the host is told to cancel only after the user
            // confirms.
            new AlertDialog.Builder(v.getContext())
                    .setTitle(R.string.video_editor_preview_back_remind_title)
                    .setMessage(R.string.video_editor_preview_back_remind_content)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        if (mediaPlayerCallback != null) {
                            mediaPlayerCallback.onPreviewCancel(mVideoPath);
                        }
                    })
                    .show();
        });

        // 确认
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (mediaPlayerCallback != null) {
                mediaPlayerCallback.onPreviewConfirm(mVideoPath);
            }
        });

        // 播放与暂停
        mImagePlayer.setOnClickListener(v -> {
            // Toggles on the player's live state rather than a cached flag, so it stays correct
            // after lifecycle pauses.
            if (isPlayerPrepared && mediaPlayerCallback != null
                    && mediaPlayerCallback.getMediaPlayer() != null) {
                if (mediaPlayerCallback.getMediaPlayer().isPlaying()) {
                    playerPause();
                } else {
                    playerStart();
                }
            }
        });

        // 播放
        mImagePlayerBig.setOnClickListener(v -> {
            // The large overlay button can only start playback; switchPlayerStatus hides it while
            // playing.
            if (isPlayerPrepared && mediaPlayerCallback != null
                    && mediaPlayerCallback.getMediaPlayer() != null) {
                playerStart();
            }
        });

        // 进度条
        mSeekBar.setOnSeekBarChangeListener(this);

        // 更新播放状态
        switchPlayerStatus(false);
    }

    private void playerPause() {
        if (!isPlayerPrepared) return;
        if (mediaPlayerCallback != null && mediaPlayerCallback.getMediaPlayer() != null) {
            MediaPlayer mediaPlayer = mediaPlayerCallback.getMediaPlayer();
            // The isPlaying check keeps repeated calls from re-stopping or re-switching the UI;
            // playerStart uses the same guard so two tick loops are never posted.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                stopProgress();
                switchPlayerStatus(false);
            }
        }
    }

    private void playerSeekTo(int progress) {
        if (!isPlayerPrepared) return;
        if (mediaPlayerCallback != null && mediaPlayerCallback.getMediaPlayer() != null) {
            MediaPlayer mediaPlayer = mediaPlayerCallback.getMediaPlayer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later SEEK_CLOSEST lands on the exact requested frame; the
                // single-argument seekTo may land on a nearby sync frame instead.
                mediaPlayer.seekTo(progress, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(progress);
            }
        }
    }

    private void playerStart() {
        if (!isPlayerPrepared) return;
        if (mediaPlayerCallback != null && mediaPlayerCallback.getMediaPlayer() != null) {
            MediaPlayer mediaPlayer = mediaPlayerCallback.getMediaPlayer();
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                startProgress();
                switchPlayerStatus(true);
            }
        }
    }

    private void resetPlayer() {
        try {
            if (mediaPlayerCallback != null && mediaPlayerCallback.getMediaPlayer() != null) {
                MediaPlayer mediaPlayer = mediaPlayerCallback.getMediaPlayer();
                // reset returns the player to its idle state, the only state in which
                // setDataSource is allowed, even if it was left playing by an earlier preview.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mVideoPath);
                // Listeners are set before prepareAsync so the prepared and size callbacks cannot
                // be missed.
                mediaPlayer.setOnPreparedListener(new PlayerOnPreparedListener());
                mediaPlayer.setOnVideoSizeChangedListener(new PlayerOnVideoSizeChangedListener());
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            // On failure the flag stays false, so every control remains a no-op.
            e.printStackTrace();
        }
    }

    private void startProgress() {
        if (mHandler != null) {
            // Sends the first tick immediately; the handler then reschedules itself once per
            // second.
            mHandler.sendEmptyMessage(HANDLER_PROGRESS_CODE);
        }
    }

    private void stopProgress() {
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_PROGRESS_CODE);
        }
    }

    /**
     * true means playing: the small button shows the pause icon and the overlay is hidden; false
     * reverses both.
     */
    private void switchPlayerStatus(boolean isPlayer) {
        if (isPlayer) {
            mImagePlayer.setImageResource(R.drawable.image_picker_video_preview_pause);
            mImagePlayerBig.setVisibility(View.GONE);
        } else {
            mImagePlayer.setImageResource(R.drawable.image_picker_video_preview_start);
            mImagePlayerBig.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 时间格式转换
     */
    private String transMillisecondsToString(int millis) {
        int mins, seconds;
        // Integer division drops the sub-second part, e.g. 125000 ms gives 125 s, then 2 min 5 s,
        // formatted "02:05"; minutes are not capped, so an hour reads "60:00".
        seconds = millis / 1_000;
        if (seconds >= 60) {
            mins = seconds / 60;
            seconds = seconds - (mins * 60);
        } else {
            mins = 0;
        }
        return (mins < 10 ? "0" + mins : mins) + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }

    public class PlayerOnPreparedListener implements MediaPlayer.OnPreparedListener {
        private PlayerOnPreparedListener() {
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Fills the total-time label once, from the prepared player's duration in
            // milliseconds.
            int duration = mp.getDuration();
            String strTime = transMillisecondsToString(duration);
            mTextTotalTime.setText(strTime);
            // Must be set before playerStart below, which returns early while the flag is false.
            isPlayerPrepared = true;

            // 循环播放
            mp.setLooping(true);

            // Looping means playback never completes, so the tick loop ends only on pause or view
            // teardown. A page paused while preparing starts in onResume instead.
            if (isResumed()) {
                // isResumed prevents playback from starting behind a paused or hidden page.
                playerStart();
            }

        }
    }

    public class PlayerOnVideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
        private PlayerOnVideoSizeChangedListener() {
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mediaPlayerCallback != null) {
                // Uses the current view size, so the returned matrix fits the new video width and
                // height to what is on screen; getTextureView must not return null here.
                TextureView textureView = mediaPlayerCallback.getTextureView();
                Matrix matrix = Utils.getTextureViewSizeCenterMatrix(0,
                        textureView.getWidth(), textureView.getHeight(), width, height);
                textureView.setTransform(matrix);
            }
        }

    }

}
