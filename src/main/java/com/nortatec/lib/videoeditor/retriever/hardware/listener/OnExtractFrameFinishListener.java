package com.nortatec.lib.videoeditor.retriever.hardware.listener;

/**
 * 抽帧结束（只回调一次），在抽帧线程上回调
 */
public interface OnExtractFrameFinishListener {
    /**
     * @param success 是否按配置抽完；出错或被 release 中止时为 false
     */
    void onExtractFrameFinish(boolean success);
}
