package com.nortatec.lib.yum.core;

/**
 * 下载进度
 */
public interface ProgressListener {

    /**
     * @param totalBytes -1 when the server sent no length
     */
    void progress(String url, long downloadedBytes, long totalBytes, boolean complete);
}
