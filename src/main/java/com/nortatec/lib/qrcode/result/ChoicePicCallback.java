package com.nortatec.lib.qrcode.result;

import androidx.fragment.app.FragmentActivity;

/**
 * 打开相册选择图片验证回调
 */
public interface ChoicePicCallback {

    /**
     * 打开相册选择图片验证回调
     *
     * @param activity
     * @param resultCallback
     */
    void choicePic(FragmentActivity activity, ScanResultCallBack resultCallback);
}
