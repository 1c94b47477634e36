/*
 * Reports a start, a resulting File, or a Throwable.
 */
package com.lib.base.callback;

import java.io.File;

/**
 * 图片压缩回调
 */
public interface CompressCallback {

    void onStart();

    void onSuccess(File file);

    void onException(Throwable t);
}
