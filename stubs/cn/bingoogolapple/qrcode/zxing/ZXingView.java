// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode, not served by any registry): only the members
// this app calls.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.DecodeHintType;

import java.util.Map;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    private BarcodeType mBarcodeType = BarcodeType.ALL;
    private Map<DecodeHintType, Object> mHintMap;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param hintMap the formats to read when barcodeType is CUSTOM
     */
    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hintMap) {
        mBarcodeType = barcodeType;
        mHintMap = hintMap;
    }

    public BarcodeType getBarcodeType() {
        return mBarcodeType;
    }

    public void changeToScanQRCodeStyle() {
        mScanBoxView.setIsBarcode(false);
    }

    public void changeToScanBarcodeStyle() {
        mScanBoxView.setIsBarcode(true);
    }
}
