package com.nortatec.lib.qrcode.result;

/**
 * 选择图片的结果回调
 */
public interface ScanResultCallBack {

    /**
     * 回调选择的图片，用于解析其中的二维码/条形码
     *
     * @param result 选择的图片路径
     */
    void onResult(String result);

}
