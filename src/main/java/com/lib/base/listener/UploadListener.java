/*
 * Callbacks for an upload: both resulting URLs on success, or failure details.
 */
package com.lib.base.listener;

public interface UploadListener {

    void onSuccess(String orignalUrl, String encryptionUrl);

    void onFailure(String msg);

    void onError(int errorCode, String errorMsg);
}
