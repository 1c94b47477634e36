package com.lib.base.bean;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;

/**
 * Scan request: the formats to accept and the callback method name, which is returned as stored
 * and may be null.
 */
public class ScanQrCodeBean {

    public static final String qr = "qr";//二维码类型
    public static final String ean8 = "ean8";//EAN-8 类型
    public static final String ean13 = "ean13";//EAN-13 类型
    public static final String code39 = "code39";//CODE-39 类型
    public static final String code93 = "code93";//CODE-93 类型
    public static final String code128 = "code128";//CODE-128 类型

    public String callbackMethod;
    public String[] scanType;

    public String getCallbackMethod() {
        return callbackMethod;
    }

    /**
     * Maps each requested type to a ZXing BarcodeFormat name, for example "qr" to "QR_CODE".
     * Matching is case-sensitive, unknown values are skipped, and duplicates are kept. A null
     * scanType gives null, which the scanner reads as every type.
     */
    public ArrayList<String> getScanType() {
        if (scanType == null) {
            return null;
        }
        ArrayList<String> scanTypeStr = new ArrayList<>();
        for (String s : scanType) {
            switch (s) {
                case qr:
                    scanTypeStr.add(BarcodeFormat.QR_CODE.name());
                    break;
                case ean8:
                    scanTypeStr.add(BarcodeFormat.EAN_8.name());
                    break;
                case ean13:
                    scanTypeStr.add(BarcodeFormat.EAN_13.name());
                    break;
                case code39:
                    scanTypeStr.add(BarcodeFormat.CODE_39.name());
                    break;
                case code93:
                    scanTypeStr.add(BarcodeFormat.CODE_93.name());
                    break;
                case code128:
                    scanTypeStr.add(BarcodeFormat.CODE_128.name());
                    break;
            }
        }
        return scanTypeStr;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }

    public void setScanType(String[] scanType) {
        this.scanType = scanType;
    }
}
