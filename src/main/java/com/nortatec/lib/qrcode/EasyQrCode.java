/*
 * Gives chained setters for starting the QR scanner from a FragmentActivity in one of two ways.
 * One ScanQrCode hands the callbacks, toolbar colour and scan types to EasyResult. The other puts
 * the colour and types into Intent extras and starts ScanActivity for a result, leaving its
 * callback in a static field of ScanActivity.
 */
package com.nortatec.lib.qrcode;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.nortatec.lib.qrcode.result.ChoicePicCallback;
import com.nortatec.lib.qrcode.result.EasyResult;
import com.nortatec.lib.qrcode.result.ScanCallBack;
import com.nortatec.lib.qrcode.ui.ScanActivity;

import java.util.ArrayList;

public class EasyQrCode {

    public static final String RESULT_SCAN = "RESULT_SCAN"; //扫描二维码

    public FragmentActivity mActivity;

    /**
     * Null unless setScanType is called; both scan paths receive it unchanged.
     */
    public ArrayList<String> mScanType;

    /**
     * Starts as the library's colour resource until setToolbarBgColor replaces it.
     */
    public int toolbarBgColor = R.color.qrcode_title_bar_color;

    public EasyQrCode(FragmentActivity activity) {
        mActivity = activity;
    }

    public static EasyQrCode with(FragmentActivity activity) {
        return new EasyQrCode(activity);
    }

    /**
     * 扫描二维码
     */
    public void ScanQrCode(final ScanCallBack scanCallBack, ChoicePicCallback choicePicCallback) {
        EasyResult.get(mActivity).scanQrCode(scanCallBack, choicePicCallback, toolbarBgColor, mScanType);
    }

    public EasyQrCode setScanType(ArrayList<String> scanTypes) {
        mScanType = scanTypes;
        return this;
    }

    /**
     * set toolbar background color
     */
    public EasyQrCode setToolbarBgColor(int toolBarBgColor) {
        this.toolbarBgColor = toolBarBgColor;
        return this;
    }

    /**
     * 扫描二维码
     */
    public void ScanQrCode(int requestCode, ChoicePicCallback mResultCallback) {
        // The callback is stored in a static field, so it is shared by all scans and a later call
        // replaces an earlier one.
        ScanActivity.mResultCallback = mResultCallback;
        Intent intent = new Intent(mActivity, ScanActivity.class);
        intent.putExtra("KEY_STATUS_BAR_BG_COLOR", toolbarBgColor);
        intent.putStringArrayListExtra("KEY_SCAN_TYPE", mScanType);
        mActivity.startActivityForResult(intent, requestCode);
    }


}
