package com.nortatec.lib.videoeditor.retriever.hardware.listener;

import android.graphics.Bitmap;

/**
 * 抽出一帧，在抽帧线程上回调
 */
public interface OnExtractFrameResultListener {
    /**
     * @param index  帧序号，从 0 开始
     * @param timeUs 帧的显示时间（微秒）
     * @param frame  帧图片
     */
    void onExtractFrameResult(int index, long timeUs, Bitmap frame);
}
