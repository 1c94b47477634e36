package com.nortatec.lib.qrcode.result;

/**
 * Callback that returns result from an activity started for result.
 */
public interface ScanCallBack {

    /**
     * Returns the scanned result.
     *
     * @param result The data of {@link android.app.Activity#RESULT_OK}.
     */
    void onResult(String result);

}
