/*
 * Decodes a barcode image by trying a list of ZXing readers in turn and returning the first
 * result. setHints rebuilds that list from the POSSIBLE_FORMATS and TRY_HARDER hints and stores
 * the hints, which decodeInternal passes to each reader. decode without hints rebuilds the default
 * list on every call, and decodeWithState builds it only when none exists and then reuses it.
 * decode with a map rebuilds the list from that map, and reset forwards to every reader in the
 * current list.
 */
package com.nortatec.lib.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.oned.Code39Reader;
import com.google.zxing.oned.EAN13Reader;
import com.google.zxing.oned.EAN8Reader;
import com.google.zxing.oned.MultiFormatOneDReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * 自定义解析二维码
 */
public class CodeDecoder implements Reader {
    /**
     * The last map given to setHints; it is null after decode(BinaryBitmap) and is passed to every
     * reader in decodeInternal.
     */
    public Map<DecodeHintType, ?> hints;
    /**
     * Order matters because the first reader that succeeds wins; null until setHints first runs.
     */
    public Reader[] readers;

    private Result decodeInternal(BinaryBitmap image) throws NotFoundException {
        if (readers != null) {
            Reader[] readerArray = readers;
            int length = readerArray.length;

            for (int i = 0; i < length; ++i) {
                Reader reader = readerArray[i];

                try {
                    // Returns on the first success, so later readers are not tried; a
                    // ReaderException only moves on to the next one.
                    return reader.decode(image, hints);
                } catch (ReaderException e) {
                    // try the next reader
                }
            }
        }

        // Reached when every reader has failed.
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public Result decode(BinaryBitmap binaryBitmap) throws NotFoundException {
        // Clearing the hints gives the default list with the one-dimensional reader first, since
        // tryHarder is false.
        this.setHints(null);
        return this.decodeInternal(binaryBitmap);
    }

    public Result decodeWithState(BinaryBitmap binaryBitmap) throws NotFoundException {
        // The list is built only on the first call; after that it reuses whatever the last
        // setHints built, including a list made by decode(image, map).
        if (this.readers == null) {
            this.setHints(null);
        }

        return this.decodeInternal(binaryBitmap);
    }

    @Override
    public Result decode(BinaryBitmap binaryBitmap, Map<DecodeHintType, ?> map) throws NotFoundException {
        this.setHints(map);
        return this.decodeInternal(binaryBitmap);
    }

    @Override
    public void reset() {
        if (this.readers != null) {
            Reader[] readerArray = this.readers;
            int length = readerArray.length;

            for (int i = 0; i < length; ++i) {
                Reader reader = readerArray[i];
                reader.reset();
            }
        }

    }

    public void setHints(Map<DecodeHintType, ?> hints) {
        this.hints = hints;
        // Only the presence of the key counts and its value is ignored, so TRY_HARDER mapped to
        // false still moves the one-dimensional reader to the end.
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        //获取识别类型
        Collection<BarcodeFormat> formats = hints == null ? null : (Collection) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        //需要识别的类型，根据情况添加
        Collection<Reader> readers = new ArrayList();
        if (formats != null) {
            // True if any of the eleven one-dimensional formats is requested.
            boolean addOneDReader = formats.contains(BarcodeFormat.UPC_A) || formats.contains(BarcodeFormat.UPC_E) || formats.contains(BarcodeFormat.EAN_13) || formats.contains(BarcodeFormat.EAN_8) || formats.contains(BarcodeFormat.CODABAR) || formats.contains(BarcodeFormat.CODE_39) || formats.contains(BarcodeFormat.CODE_93) || formats.contains(BarcodeFormat.CODE_128) || formats.contains(BarcodeFormat.ITF) || formats.contains(BarcodeFormat.RSS_14) || formats.contains(BarcodeFormat.RSS_EXPANDED);
            // Put 1D readers upfront in "normal" mode
            //添加一维码的识别类型
            if (addOneDReader && !tryHarder) {
                // Example: formats {QR_CODE, EAN_13} without TRY_HARDER gives
                // [MultiFormatOneDReader, QRCodeReader, EAN13Reader]; with TRY_HARDER the list
                // becomes [QRCodeReader, EAN13Reader, MultiFormatOneDReader].
                readers.add(new MultiFormatOneDReader(hints));
            }
            //添加二维码的识别类型
            if (formats.contains(BarcodeFormat.QR_CODE)) {
                readers.add(new QRCodeReader());
            }
            if (formats.contains(BarcodeFormat.EAN_8)) {
                readers.add(new EAN8Reader());
            }
            if (formats.contains(BarcodeFormat.EAN_13)) {
                readers.add(new EAN13Reader());
            }
            if (formats.contains(BarcodeFormat.CODE_39)) {
                readers.add(new Code39Reader());
            }
            if (formats.contains(BarcodeFormat.CODE_128)) {
                readers.add(new Code128Reader());
            }
            //添加一维码的识别类型
            // At end in "try harder" mode
            if (addOneDReader && tryHarder) {
                readers.add(new MultiFormatOneDReader(hints));
            }
        }
        //识别类型为空的话添加全部类型
        if (readers.isEmpty()) {
            // Put 1D readers upfront in "normal" mode
            if (!tryHarder) {
                readers.add(new MultiFormatOneDReader(hints));
            }
            readers.add(new QRCodeReader());
            readers.add(new EAN8Reader());
            readers.add(new EAN13Reader());
            readers.add(new Code39Reader());
            readers.add(new Code128Reader());
            // At end in "try harder" mode
            if (tryHarder) {
                readers.add(new MultiFormatOneDReader(hints));
            }
        }
        //组装到数组里面
        this.readers = readers.toArray(new Reader[readers.size()]);
    }


}
