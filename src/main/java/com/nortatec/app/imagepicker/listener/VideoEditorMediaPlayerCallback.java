package com.nortatec.app.imagepicker.listener;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.TextureView;

import androidx.annotation.NonNull;

/**
 * 视频播放回调接口
 */
public interface VideoEditorMediaPlayerCallback {
    // 获取视频播放大小
    Rect getVideoSizeChanged();
    // 获取视频播放
    TextureView getTextureView();
    // 获取播放器
    MediaPlayer getMediaPlayer();
    // 播放视频
    void playerStart();
    // 播放暂停视频
    void playerPause();
    // 视频seekTo
    void playerSeekTo(int time);
    // 剪切成功回调
    void onCutCompleted(@NonNull String filePath);
    // 取消预览视频
    void onPreviewCancel(@NonNull String filePath);
    // 确认预览视频
    void onPreviewConfirm(@NonNull String filePath);
}
