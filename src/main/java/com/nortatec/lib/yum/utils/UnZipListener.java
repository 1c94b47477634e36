package com.nortatec.lib.yum.utils;

/**
 * 解压回调, the same three callbacks as {@link com.lib.base.listener.UnZipListener}
 * (progress 0-100).
 */
public interface UnZipListener extends com.lib.base.listener.UnZipListener {
}
