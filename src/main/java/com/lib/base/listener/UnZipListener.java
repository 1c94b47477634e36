/*
 * Callbacks for an unzip: success, failure, and integer progress updates.
 */
package com.lib.base.listener;

public interface UnZipListener {
    void UnZipSuccess();
    void UnZipFailure();
    void UnZipProgress(int progress);
}
