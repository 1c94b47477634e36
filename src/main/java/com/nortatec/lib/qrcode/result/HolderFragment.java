package com.nortatec.lib.qrcode.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortatec.lib.qrcode.ui.ScanActivity;

import java.util.ArrayList;

/**
 * A invisible fragment for getting result from activity started.
 *
 * A middle difference for other helper fragments or sub-fragments:
 * Instead of to be launched to start activity, the request code is specified by the user,
 * and the callback is also reserved to the user.
 */
public class HolderFragment extends Fragment {


    /**
     * 扫码
     */
    public static final int REQUEST_CODE_SCAN_QR_CODE = 891;

    public ScanCallBack mScanCallback;


    public static ChoicePicCallback mResultCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with code 891 reaches mScanCallback. "RESULT_SCAN" must match the
        // key ScanActivity puts.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_SCAN_QR_CODE == requestCode) {
            if (null != mScanCallback) {
                String result = data.getStringExtra("RESULT_SCAN");
                mScanCallback.onResult(result);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so mScanCallback survives a rotation while
        // ScanActivity is open.
        setRetainInstance(true);
    }


    /**
     * 扫码
     *
     * @param scanCallBack
     */
    public void scanQrCode(ScanCallBack scanCallBack, ChoicePicCallback resultCallback, int statusBarColor, ArrayList<String> scanTypes) {
        mScanCallback = scanCallBack;
        // Static, so the gallery callback reaches ScanActivity without going through the intent;
        // each launch replaces the previous one.
        ScanActivity.mResultCallback = resultCallback;
        Intent intent = new Intent(getContext(), ScanActivity.class);
        intent.putExtra("KEY_STATUS_BAR_BG_COLOR", statusBarColor);
        intent.putStringArrayListExtra("KEY_SCAN_TYPE", scanTypes);
        startActivityForResult(intent, REQUEST_CODE_SCAN_QR_CODE);
    }

    /**
     * new 启动扫码界面接口
     *
     * @param resultCallback 打开相册回调
     */
    public void scanQrCode(int requestCode, ChoicePicCallback resultCallback, int statusBarColor, ArrayList<String> scanTypes) {
        // No ScanCallBack is stored here: the result goes with the caller's request code to the
        // parent fragment, or else to the activity, since this fragment handles 891 only.
        ScanActivity.mResultCallback = resultCallback;
        Intent intent = new Intent(getContext(), ScanActivity.class);
        intent.putExtra(ScanActivity.KEY_STATUS_BAR_BG_COLOR, statusBarColor);
        intent.putStringArrayListExtra(ScanActivity.KEY_SCAN_TYPE, scanTypes);
        Fragment caller = getParentFragment();
        if (caller != null) {
            caller.startActivityForResult(intent, requestCode);
        } else {
            requireActivity().startActivityForResult(intent, requestCode);
        }
    }
}
