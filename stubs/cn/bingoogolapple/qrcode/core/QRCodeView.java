// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode, not served by any registry): only the members
// this app calls.
// The camera is a device this stand-in does not drive: startCamera reports that the camera could
// not be opened, and no frame is ever scanned. The rest of the screen works as usual.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected final ScanBoxView mScanBoxView;
    protected boolean mSpotAble;
    protected boolean mCameraOpen;
    protected boolean mFlashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(INVISIBLE);
        addView(mScanBoxView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void hiddenScanRect() {
        mScanBoxView.setVisibility(GONE);
    }

    public void startCamera() {
        if (mCameraOpen) {
            return;
        }
        // no camera driver here
        post(() -> {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        });
    }

    public void stopCamera() {
        stopSpot();
        mCameraOpen = false;
        mFlashlightOn = false;
    }

    public void startSpot() {
        mSpotAble = true;
    }

    public void stopSpot() {
        mSpotAble = false;
    }

    public void openFlashlight() {
        mFlashlightOn = mCameraOpen;
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }
}
