/*
 * Callbacks that report a download's progress, its finished result and path, or an error.
 */
package com.lib.base.listener;

public interface DownLoadListener {

    void onFinish(String str, String path);

    void onProgress(long progress);

    void onError(String reason);

}
