// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode, not served by any registry): only the members
// this app calls.
// The frame drawn over the camera picture, with a tip text under it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class ScanBoxView extends AppCompatTextView {

    private boolean mBarcodeStyle;

    public ScanBoxView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setTipText(String tipText) {
        setText(tipText);
    }

    public String getTipText() {
        return getText() == null ? null : getText().toString();
    }

    public void setIsBarcode(boolean isBarcode) {
        mBarcodeStyle = isBarcode;
    }

    public boolean getIsBarcode() {
        return mBarcodeStyle;
    }
}
