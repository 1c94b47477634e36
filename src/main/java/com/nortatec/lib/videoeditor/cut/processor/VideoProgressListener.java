package com.nortatec.lib.videoeditor.cut.processor;

/**
 * 视频处理进度
 */
public interface VideoProgressListener {
    /**
     * @param progress 0~1
     */
    void onProgress(float progress);
}
