/*
 * Shows a looping preview of a video in a TextureView while an editor fragment cuts it, then shows
 * a preview fragment for the cut file and hands the chosen path back to the caller. onCreate reads
 * the launch extras and probes the first video track with MediaExtractor. It rejects clips whose
 * decoder is unsupported or that are shorter than the minimum duration, then adds the editor
 * fragment. Once the texture's surface exists, a MediaPlayer is prepared asynchronously, and
 * isPlayerPrepared gates every start, pause and seek request the fragments make through the
 * callback interface. Confirming returns the path under "result" with RESULT_OK; cancelling
 * deletes the cut file and finishes.
 */
package com.nortatec.app.imagepicker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.fragment.VideoEditorFragment;
import com.nortatec.app.imagepicker.fragment.VideoEditorPreviewFragment;
import com.nortatec.app.imagepicker.listener.VideoEditorMediaPlayerCallback;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.manage.StatusBarManager;
import com.nortatec.lib.videoeditor.Utils;

import java.io.File;

/**
 * 视频裁剪 界面
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class VideoEditorActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, VideoEditorMediaPlayerCallback {

    public String mVideoPath;
    public TextureView mTextureView;
    /**
     * Wraps the TextureView's SurfaceTexture; set in onSurfaceTextureAvailable, released and
     * nulled in onSurfaceTextureDestroyed.
     */
    public Surface mSurface;
    /**
     * 播放器是否准备完成
     */
    public boolean isPlayerPrepared = false;
    /**
     * 视频显示 实际宽
     */
    public int mVideoSizeWidth;
    /**
     * 视频显示 实际高
     */
    public int mVideoSizeHeight;
    /**
     * Coded size of the video track as read from its format, 0 when the key is missing; it is not
     * swapped for rotation.
     */
    public int mVideoWidth;
    public int mVideoHeight;
    /**
     * Rotation in degrees from Utils.getVideoRotation; when rotation % 180 is 90, width and height
     * are treated as swapped on screen.
     */
    public int mVideoRotation;

    /**
     * Created once the surface exists and released and nulled in onDestroy; the fragments reach it
     * through getMediaPlayer.
     */
    public MediaPlayer mMediaPlayer;

    public VideoEditorFragment mVideoEditorFragment;

    public VideoEditorPreviewFragment mVideoPreviewFragment;

    /**
     * Any failure throws, and onCreate shows the message and finishes. min_duration is in
     * microseconds with a default of 1,000,000 (1 s), compared against the track's KEY_DURATION,
     * which is also in microseconds.
     */
    private void initParams() throws Exception {
        mVideoPath = this.getIntent().getStringExtra("video_path");
        String outPath = this.getIntent().getStringExtra("out_path");

        long minDuration = this.getIntent().getLongExtra("min_duration", 1 * 1000 * 1000);

        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(mVideoPath);
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(Utils.getExtractorMediaTrackIndex(mediaExtractor, "video/"));
            if (!Utils.isSupportedDecoder(trackFormat)) {
                throw new Exception("not supported decoder!");
            }
            // A missing duration counts as 0, so it fails the minimum check whenever minDuration
            // is positive.
            long durationUs = trackFormat.containsKey(MediaFormat.KEY_DURATION) ? trackFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            if (durationUs < minDuration) {
                // For example, minDuration 3,000,000 gives minSec 3, shown as "3s"; fractions are
                // dropped, so 1,500,000 shows "1s".
                int minSec = (int) (minDuration / 1000L / 1000L);
                throw new Exception(getString(R.string.video_editor_cut_min_duration_tip, minSec + "s"));
            }
            mVideoWidth = trackFormat.containsKey(MediaFormat.KEY_WIDTH) ? trackFormat.getInteger(MediaFormat.KEY_WIDTH) : 0;
            mVideoHeight = trackFormat.containsKey(MediaFormat.KEY_HEIGHT) ? trackFormat.getInteger(MediaFormat.KEY_HEIGHT) : 0;
            mVideoRotation = Utils.getVideoRotation(trackFormat, mVideoPath);

        } finally {
            // Runs in finally, so the extractor is freed on both the throwing paths and a normal
            // return.
            mediaExtractor.release();
        }

        if (TextUtils.isEmpty(mVideoPath)) {
            throw new Exception("视频地址为空");
        }

        if (TextUtils.isEmpty(outPath)) {
            throw new Exception("输出地址为空");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new Exception("该功能不支持Android5.0以下设备");
        }

    }

    /**
     * Runs only while no player exists, so a repeated surface callback keeps the existing player.
     * isPlayerPrepared stays false until PlayerOnPreparedListener runs; an exception is only
     * printed and leaves the player unprepared.
     */
    private void initPlayer() {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(mVideoPath);
                // Set before prepareAsync so frames render into the TextureView; mSurface comes
                // from onSurfaceTextureAvailable.
                mMediaPlayer.setSurface(mSurface);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnPreparedListener(new PlayerOnPreparedListener());
                mMediaPlayer.setOnVideoSizeChangedListener(new PlayerOnVideoSizeChangedListener());
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mTextureView = findViewById(R.id.texture_view);
        mTextureView.setSurfaceTextureListener(this);
        switchEditorFragment();
    }

    /**
     * reset returns the player to its idle state, so the data source, listeners and prepareAsync
     * all have to be set again before it can play.
     */
    private void resetPlayer() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mVideoPath);
                mMediaPlayer.setOnPreparedListener(new PlayerOnPreparedListener());
                mMediaPlayer.setOnVideoSizeChangedListener(new PlayerOnVideoSizeChangedListener());
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without committing when state is saved, since a commit at that point throws. The
     * fragment and its output size are built only on the first call and reused after that.
     */
    private void switchEditorFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mVideoEditorFragment == null) {
            mVideoEditorFragment = new VideoEditorFragment();
            int width;
            // For example, 1920x1080 rotated 90 gives a display width of 1080, so scale stays 1.
            // 3840x2160 at rotation 0 gives width 3840, scale 1080/3840 = 0.28125, and output
            // 1080x607.
            if (mVideoRotation % 180 == 90) { //有旋转角度的
                width = mVideoHeight;
            } else {
                width = mVideoWidth;
            }
            float scale = 1f;
            if (width > 1080) {  //最大支持1080p
                scale = 1080f / width;
            }
            // Scale is applied to the coded, unrotated width and height; only the 1080 limit check
            // uses the rotated width.
            int outWidth = (int) (mVideoWidth * scale);
            int outHeight = (int) (mVideoHeight * scale);
            // Written into the activity's own intent so the fragment gets them together with every
            // launch extra through getExtras.
            this.getIntent().putExtra("out_video_width", outWidth);
            this.getIntent().putExtra("out_video_height", outHeight);

            mVideoEditorFragment.setArguments(this.getIntent().getExtras());
        }
        if (!mVideoEditorFragment.isAdded()) {
            transaction.replace(R.id.fragment_panel, mVideoEditorFragment, "VideoEditorFragment");
            transaction.setMaxLifecycle(mVideoEditorFragment, Lifecycle.State.RESUMED);
        } else {
            transaction.show(mVideoEditorFragment);
            transaction.setMaxLifecycle(mVideoEditorFragment, Lifecycle.State.RESUMED);
        }
        transaction.commit();
    }

    /**
     * Replaces the editor in fragment_panel with the preview of the cut file, using enter, exit
     * and pop animations. The arguments are rebuilt on each call so a reused fragment gets the
     * newest path.
     */
    private void switchPreviewFragment(String path) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.image_picker_fragment_enter, R.anim.image_picker_fragment_exit,
                R.anim.image_picker_fragment_popenter, R.anim.image_picker_fragment_popexit);
        if (mVideoPreviewFragment == null) {
            mVideoPreviewFragment = new VideoEditorPreviewFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("video_path", path);
        mVideoPreviewFragment.setArguments(bundle);
        if (!mVideoPreviewFragment.isAdded()) {
            transaction.replace(R.id.fragment_panel, mVideoPreviewFragment, "VideoPreviewFragment");
            transaction.setMaxLifecycle(mVideoPreviewFragment, Lifecycle.State.RESUMED);
        } else {
            transaction.show(mVideoPreviewFragment);
            transaction.setMaxLifecycle(mVideoPreviewFragment, Lifecycle.State.RESUMED);
        }
        transaction.commit();
    }

    /**
     * The layout must be set before initView calls findViewById. initView runs only after
     * initParams succeeds, because the editor fragment's output size needs the probed dimensions.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker_video_editor);
        StatusBarManager.tintStatusBar(this, getWindow(), Color.BLACK, true);
        try {
            initParams();
            initView();
        } catch (Exception e) {
            ToastUtils.shortToast(e.getMessage());
            finish();
        }
    }

    @Override
    public void onCutCompleted(@NonNull String path) {
        switchPreviewFragment(path);
        // Clearing the flag turns playerStart, playerPause and playerSeekTo into no-ops until the
        // player is prepared again.
        this.isPlayerPrepared = false;
    }

    /**
     * Deletes the rejected cut file if it exists, then finishes without setting a result.
     */
    @Override
    public void onPreviewCancel(@NonNull String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            boolean isDelete = file.exists() && file.delete();
            String message = "放弃预览视频，删除: " + isDelete;
        }
        this.finish();
    }

    @Override
    public void onPreviewConfirm(@NonNull String path) {
        Intent intent = new Intent();
        intent.putExtra("result", path);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public TextureView getTextureView() {
        return mTextureView;
    }

    /**
     * Reports the last size from onVideoSizeChanged; it is 0x0 until the player has reported one.
     */
    @Override
    public Rect getVideoSizeChanged() {
        return new Rect(0, 0, mVideoSizeWidth, mVideoSizeHeight);
    }

    @Override
    public void playerPause() {
        if (this.isPlayerPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * SEEK_CLOSEST on Android O and later lands on the exact requested time; the plain seekTo used
     * below that may settle on a nearby sync frame.
     */
    @Override
    public void playerSeekTo(int msec) {
        if (this.isPlayerPrepared && mMediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo(msec);
            }
        }
    }

    @Override
    public void playerStart() {
        if (this.isPlayerPrepared && mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    /**
     * The surface only exists after layout, so the player is created here rather than in onCreate.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.mSurface = new Surface(surface);
        initPlayer();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture; the Surface wrapping it is
     * released here as well.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.mSurface != null) {
            this.mSurface.release();
        }
        this.mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Before preparation playerStart does nothing, and onPrepared starts playback instead once the
     * screen is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTextureView.setKeepScreenOn(true);
        playerStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mTextureView.setKeepScreenOn(false);
        playerPause();
    }

    /**
     * After release the player is unusable, so clearing the flag and nulling the field make later
     * fragment calls skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.isPlayerPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public class PlayerOnPreparedListener implements MediaPlayer.OnPreparedListener {
        private PlayerOnPreparedListener() {
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Control calls were ignored until this point. From here the clip loops and starts as
            // soon as it is ready, or in onResume when the screen was paused meanwhile.
            VideoEditorActivity.this.isPlayerPrepared = true;
            mp.setLooping(true);
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                playerStart();
            }
        }
    }

    public class PlayerOnVideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
        private PlayerOnVideoSizeChangedListener() {
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoSizeWidth = width;
            mVideoSizeHeight = height;
            // Stores the decoded size for getVideoSizeChanged and builds a transform from the
            // view's current bounds and the video size, with 0 as the first argument. It runs on
            // every size report, replacing the previous transform.
            Matrix matrix = Utils.getTextureViewSizeCenterMatrix(0,
                    mTextureView.getWidth(), mTextureView.getHeight(),
                    mVideoSizeWidth, mVideoSizeHeight);
            mTextureView.setTransform(matrix);
        }
    }

}
