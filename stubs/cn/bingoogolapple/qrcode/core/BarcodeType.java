// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode, not served by any registry): only the members
// this app calls.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    /** every format zxing reads */
    ALL,
    /** the formats given in the hint map */
    CUSTOM
}
