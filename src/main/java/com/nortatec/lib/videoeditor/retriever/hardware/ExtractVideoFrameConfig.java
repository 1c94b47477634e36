/*
 * Mutable settings for one extraction run, filled in by ExtractVideoFramesTask and its prepared
 * listener; setting only one target side scales the frame proportionally.
 */
package com.nortatec.lib.videoeditor.retriever.hardware;

/**
 * 抽帧配置，时间单位为微秒
 */
public class ExtractVideoFrameConfig {
    /**
     * 起始时间
     */
    public long startTime;
    /**
     * 结束时间
     */
    public long endTime;
    /**
     * 抽帧间隔
     */
    public long interval = 1_000_000;
    /**
     * 最多抽取的帧数
     */
    public int maxCount;
    /**
     * 输出图片的宽高（px），0 时按视频尺寸
     */
    public int targetWidth;
    public int targetHeight;
}
