/*
 * Camera screen that scans QR codes and barcodes, or decodes one from a picked image, and returns
 * the text to its caller as the RESULT_SCAN extra with RESULT_OK. onCreate reads the status bar
 * colour and scan types from the launch intent, sets up the ZXing view from those types, then
 * checks camera permission before starting the preview. The static mResultCallback, set by the
 * launcher, opens the image picker and hands the chosen path back through onResult, which decodes
 * it off the main thread. Camera scans and successful image decodes both end in
 * onScanQRCodeSuccess.
 */
package com.nortatec.lib.qrcode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.nortatec.lib.qrcode.R;
import com.nortatec.lib.qrcode.result.ChoicePicCallback;
import com.nortatec.lib.qrcode.result.ScanResultCallBack;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * 扫码界面
 */
public class ScanActivity extends AppCompatActivity implements QRCodeView.Delegate, ScanResultCallBack {

    /**
     * Intent extra holding a string list of BarcodeFormat names, such as QR_CODE or CODE_128, that
     * limits what is decoded.
     */
    public static final String KEY_SCAN_TYPE = "KEY_SCAN_TYPE";

    /**
     * Intent extra holding a colour resource id, which is passed to ImmersionBar and also used as
     * the title bar's background resource.
     */
    public static final String KEY_STATUS_BAR_BG_COLOR = "KEY_STATUS_BAR_BG_COLOR";

    public ZXingView scanView;

    public List<String> scanTypes;

    public int statusBarColor;

    public View mFlashLight;

    public boolean mFlashOn;

    public ImageView mIvFlash;

    public TextView mTvFlash;

    public EnumMap<DecodeHintType, Object> mHintMap;

    /**
     * These two flags are set by getBarcodeFormats or by the no-type fallback. They choose the
     * scan-box style, the tip text, whether the photo button shows, and which toast a failed image
     * decode shows.
     */
    public boolean mHasQrCode;

    public boolean mHasBarCode;

    /**
     * Static, so the launcher can set it before this activity exists. When it is null, the photo
     * button does nothing after permission is granted.
     */
    public static ChoicePicCallback mResultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan);

        // Order matters here. initData fills statusBarColor and scanTypes, which initView reads,
        // and initView finds mFlashLight, which bindListener needs to be non-null.
        initData();
        initView();
        bindListener();
    }

    private void bindListener() {
        findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkReadPhotoPermission();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the result as cancelled before leaving, so the launcher's RESULT_OK check
                // skips it.
                setResult(RESULT_CANCELED);
                onBackPressed();
            }
        });
        mFlashLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFlashOn mirrors the torch state, so each tap flips the light, the icon and the
                // label together.
                if (mFlashOn) {
                    scanView.closeFlashlight();
                    mIvFlash.setImageResource(R.drawable.ic_qrcode_flash_off);
                    mTvFlash.setText("点击照亮");
                    mFlashOn = false;
                } else {
                    scanView.openFlashlight();
                    mIvFlash.setImageResource(R.drawable.ic_qrcode_flash_on);
                    mTvFlash.setText("点击关闭");
                    mFlashOn = true;
                }
            }
        });
    }

    private void initData() {
        statusBarColor = getIntent().getIntExtra(KEY_STATUS_BAR_BG_COLOR, R.color.qrcode_title_bar_color);
        scanTypes = getIntent().getStringArrayListExtra(KEY_SCAN_TYPE);
    }

    private void initScanView() {
        scanView = findViewById(R.id.zxingview);
        scanView.setDelegate(this);

        //根据扫描类型确定支持二维码/条形码，未指定类型时两者都支持
        mHasQrCode = false;
        mHasBarCode = false;
        mHintMap = new EnumMap<>(DecodeHintType.class);
        // getBarcodeFormats must run after the flags are cleared, because it sets them. An empty
        // list, whether no types were given or none of them parsed, falls back to every format
        // with both flags on. Otherwise the formats become CUSTOM decode hints; for example,
        // [QR_CODE, CODE_128] sets both flags and hints two formats.
        List<BarcodeFormat> barcodeFormatList = getBarcodeFormats();
        if (barcodeFormatList.isEmpty()) {
            scanView.setType(BarcodeType.ALL, null);
            mHasQrCode = true;
            mHasBarCode = true;
        } else {
            mHintMap.put(DecodeHintType.POSSIBLE_FORMATS, barcodeFormatList);
            mHintMap.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            mHintMap.put(DecodeHintType.CHARACTER_SET, "utf-8");
            mHintMap.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            scanView.setType(BarcodeType.CUSTOM, mHintMap);
        }

        // Only the modes that include QR show the photo button; a barcode-only list hides it.
        if (mHasQrCode && mHasBarCode) {
            scanView.changeToScanQRCodeStyle();
            scanView.getScanBoxView().setTipText(getString(R.string.qrcode_scan_all_code));
            findViewById(R.id.btn_photo).setVisibility(View.VISIBLE);
        } else if (mHasQrCode) {
            findViewById(R.id.btn_photo).setVisibility(View.VISIBLE);
            scanView.changeToScanQRCodeStyle();
            scanView.getScanBoxView().setTipText(getString(R.string.qrcode_scan_qr_code));
        } else if (mHasBarCode) {
            scanView.changeToScanBarcodeStyle();
            scanView.getScanBoxView().setTipText(getString(R.string.qrcode_scan_bar_code));
            findViewById(R.id.btn_photo).setVisibility(View.GONE);
        }
    }

    private void initView() {
        // The status bar colour, the title bar background and the title bar's top margin (the
        // status bar height) are set together, so the title bar sits just below the tinted status
        // bar.
        ImmersionBar.with(this).statusBarColor(statusBarColor).init();
        View titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(statusBarColor);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleBar.getLayoutParams();
        params.topMargin = ImmersionBar.getStatusBarHeight(this);
        titleBar.setLayoutParams(params);

        mFlashLight = findViewById(R.id.btn_flash);
        mIvFlash = findViewById(R.id.ib_flash);
        mTvFlash = findViewById(R.id.tv_flash);

        initScanView();

        // Runs after initScanView, because startScan uses scanView.
        checkCameraPermission();
    }

    private void checkCameraPermission() {
        // If permission is already granted, scanning starts at once. Otherwise it is requested: a
        // partial grant re-runs this check, a denial with quick true opens the app's permission
        // settings, and any other denial closes the screen.
        if (XXPermissions.isHasPermission(this, "android.permission.CAMERA")) {
            startScan();
        } else {
            XXPermissions.with(this)
                    .constantRequest()
                    .permission("android.permission.CAMERA")
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll) {
                                startScan();
                            } else {
                                checkCameraPermission();
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            if (quick) {
                                XXPermissions.gotoPermissionSettings(ScanActivity.this);
                            } else {
                                ScanActivity.this.finish();
                            }
                        }
                    });
        }
    }

    private void startScan() {
        scanView.startCamera();
        scanView.showScanRect();
        scanView.startSpot();
    }

    private void checkReadPhotoPermission() {
        // Once storage permission is granted, choicePhoto hands over to the picker callback. A
        // denial either opens the permission settings or closes the screen, as in the camera
        // check.
        if (XXPermissions.isHasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            choicePhoto();
        } else {
            XXPermissions.with(this)
                    .constantRequest()
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll) {
                                choicePhoto();
                            } else {
                                checkCameraPermission();
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            if (quick) {
                                XXPermissions.gotoPermissionSettings(ScanActivity.this);
                            } else {
                                ScanActivity.this.finish();
                            }
                        }
                    });
        }
    }

    /**
     * 选择图片
     */
    private void choicePhoto() {
        if (null != mResultCallback) {
            // This activity is passed both as the host for the picker and as the
            // ScanResultCallBack, so the chosen path comes back to onResult.
            mResultCallback.choicePic(ScanActivity.this, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the preview each time the screen becomes visible again, pairing with stopCamera
        // in onStop.
        startScan();
    }

    @Override
    public void onDestroy() {
        // Releases the scan view before the activity itself is torn down.
        scanView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        scanView.stopCamera();
        super.onStop();
    }


    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The flash button is only ever shown here and never hidden, so it stays visible once the
        // scene has been dark.
        if (isDark) {
            mFlashLight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Reuses the launch intent, so the result also carries the original extras. HolderFragment
        // reads RESULT_SCAN from it.
        Intent intent = getIntent();
        intent.putExtra("RESULT_SCAN", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    /**
     * 回调选择的图片，解析其中的二维码/条形码
     *
     * @param picturePath 选择的图片路径
     */
    @Override
    public void onResult(final String picturePath) {
        deCodeQrCode(picturePath);
    }


    private void deCodeQrCode(final String picturePath) {
        new Thread(new Runnable() {
            public void run() {
                // Image decoding runs on a new thread. The toast and the finish path run on the UI
                // thread through runOnUiThread.
                final String result = QRCodeDecoder.syncDecodeQRCode(picturePath);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            // The message names what was being looked for: both kinds, QR only, or
                            // otherwise barcode only.
                            if (mHasBarCode && mHasQrCode) {
                                Toast.makeText(ScanActivity.this, "照片中未识别到二维码/条形码", Toast.LENGTH_SHORT).show();
                            } else if (mHasQrCode) {
                                Toast.makeText(ScanActivity.this, "照片中未识别到二维码", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ScanActivity.this, "照片中未识别到条形码", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            onScanQRCodeSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 将扫描类型转换为条码格式
     *
     * @return 条码格式集合
     */
    private List<BarcodeFormat> getBarcodeFormats() {
        List<BarcodeFormat> barcodeFormatList = new ArrayList<>();
        // No scan-type extra means no type was chosen, so every type is scanned.
        if (scanTypes == null) {
            return barcodeFormatList;
        }
        for (String type : scanTypes) {
            try {
                // valueOf throws on a name that is not a BarcodeFormat constant, and the catch
                // skips that entry. So ["QR_CODE", "FOO"] yields just QR_CODE, with only
                // mHasQrCode set. Any format other than QR_CODE counts as a barcode.
                BarcodeFormat barcodeFormat = BarcodeFormat.valueOf(type);
                if (barcodeFormat == BarcodeFormat.QR_CODE) {
                    mHasQrCode = true;
                } else {
                    mHasBarCode = true;
                }
                barcodeFormatList.add(barcodeFormat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return barcodeFormatList;
    }
}
