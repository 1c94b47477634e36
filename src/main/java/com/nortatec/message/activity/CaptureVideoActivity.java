package com.nortatec.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import com.lib.base.base.BaseActivity;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.message.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.message.click.CaptureVideoCaptureClickListener;
import app.message.click.CaptureVideoCancelClickListener;

/**
 * 聊天拍摄：轻触拍照，按住摄像（松开结束）。
 * 结果：EXTRA_DATA_FILE_NAME 文件路径，EXTRA_DATA_SHORT_CLICK true 为照片；
 * 视频另带 EXTRA_DATA_VIDEO_DURATION（毫秒）、EXTRA_DATA_VIDEO_WIDTH、EXTRA_DATA_VIDEO_HEIGHT。
 */
public class CaptureVideoActivity extends BaseActivity implements SurfaceHolder.Callback {

    public static final String EXTRA_DATA_FILE_NAME = "EXTRA_DATA_FILE_NAME";
    public static final String EXTRA_DATA_SHORT_CLICK = "EXTRA_DATA_SHORT_CLICK";
    public static final String EXTRA_DATA_VIDEO_DURATION = "EXTRA_DATA_VIDEO_DURATION";
    public static final String EXTRA_DATA_VIDEO_WIDTH = "EXTRA_DATA_VIDEO_WIDTH";
    public static final String EXTRA_DATA_VIDEO_HEIGHT = "EXTRA_DATA_VIDEO_HEIGHT";

    /**
     * 视频最长 60 秒
     */
    public static final int MAX_VIDEO_DURATION_MS = 60 * 1000;

    public Camera camera;
    public SurfaceHolder surfaceHolder;
    public MediaRecorder mediaRecorder;
    public File videoFile;
    public long recordStartTime;
    public int videoWidth;
    public int videoHeight;
    public boolean isRecording;
    public boolean isTakingPicture;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureVideoActivity.class), requestCode);
    }

    @Override
    public boolean isBaseLayoutEnabled() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_capture_video);

        SurfaceView surfaceView = findViewById(R.id.msgx_capture_preview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        View captureButton = findViewById(R.id.msgx_capture_button);
        captureButton.setOnClickListener(new CaptureVideoCaptureClickListener(this));
        captureButton.setOnLongClickListener(v -> startRecord());
        // 按住摄像：松开或移出时结束录制
        captureButton.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (isRecording && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                stopRecord(true);
            }
            return false;
        });
        findViewById(R.id.msgx_capture_cancel).setOnClickListener(new CaptureVideoCancelClickListener(this));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopRecord(false);
        releaseCamera();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            ToastUtils.shortToast(R.string.msgx_capture_failed);
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 轻触拍照
     */
    public void onCaptureClick(View view) {
        if (camera == null || isRecording || isTakingPicture) {
            return;
        }
        isTakingPicture = true;
        camera.takePicture(null, null, (data, cam) -> {
            isTakingPicture = false;
            File file = newCaptureFile(".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                ToastUtils.shortToast(R.string.msgx_capture_failed);
                cam.startPreview();
                return;
            }
            Intent result = new Intent();
            result.putExtra(EXTRA_DATA_FILE_NAME, file.getAbsolutePath());
            result.putExtra(EXTRA_DATA_SHORT_CLICK, true);
            setResult(RESULT_OK, result);
            finish();
        });
    }

    /**
     * 取消拍摄
     */
    public void onCancelClick(View view) {
        stopRecord(false);
        setResult(RESULT_CANCELED);
        finish();
    }

    private boolean startRecord() {
        if (camera == null || isRecording || isTakingPicture) {
            return false;
        }
        videoFile = newCaptureFile(".mp4");
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        videoWidth = profile.videoFrameWidth;
        videoHeight = profile.videoFrameHeight;
        try {
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(profile);
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.setMaxDuration(MAX_VIDEO_DURATION_MS);
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecord(true);
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            releaseRecorder();
            ToastUtils.shortToast(R.string.msgx_capture_failed);
            return false;
        }
        isRecording = true;
        recordStartTime = System.currentTimeMillis();
        return true;
    }

    /**
     * @param deliver true 把录好的视频作为结果返回
     */
    private void stopRecord(boolean deliver) {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        long duration = System.currentTimeMillis() - recordStartTime;
        boolean stopped = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录制太短时没有有效数据
            stopped = false;
        }
        releaseRecorder();
        if (!deliver || !stopped || videoFile == null || !videoFile.exists()) {
            if (videoFile != null) {
                videoFile.delete();
            }
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_DATA_FILE_NAME, videoFile.getAbsolutePath());
        result.putExtra(EXTRA_DATA_SHORT_CLICK, false);
        result.putExtra(EXTRA_DATA_VIDEO_DURATION, Math.min(duration, (long) MAX_VIDEO_DURATION_MS));
        // 竖屏录制，宽高按旋转后给出
        result.putExtra(EXTRA_DATA_VIDEO_WIDTH, videoHeight);
        result.putExtra(EXTRA_DATA_VIDEO_HEIGHT, videoWidth);
        setResult(RESULT_OK, result);
        finish();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    private File newCaptureFile(String suffix) {
        File dir = new File(getCacheDir(), "capture");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    @Override
    public void onDestroy() {
        stopRecord(false);
        releaseCamera();
        super.onDestroy();
    }
}
