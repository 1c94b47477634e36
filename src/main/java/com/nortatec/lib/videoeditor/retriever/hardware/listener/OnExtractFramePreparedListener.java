/*
 * Hook between decoder configuration and decoding: whatever the listener leaves in config drives
 * the worker thread, and the worker's first flush fails if the listener never starts the decoder.
 */
package com.nortatec.lib.videoeditor.retriever.hardware.listener;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.nortatec.lib.videoeditor.retriever.hardware.ExtractVideoFrameConfig;

/**
 * 抽帧准备完成：解码器已配置但未启动，监听者填写抽帧配置后调用 decoder.start()。
 * 在调用 setDataSource 的线程上回调。
 */
public interface OnExtractFramePreparedListener {
    void onExtractFramePrepared(@NonNull MediaCodec decoder, @NonNull MediaFormat mediaFormat, @NonNull ExtractVideoFrameConfig config);
}
