package com.nortatec.message.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按显示尺寸采样解码图片，避免原图过大占用内存
 */
public class BitmapDecoder {

    /**
     * 省内存解码（RGB_565）
     */
    public static Bitmap decodeSampledForDisplay(String path, int maxWidth, int maxHeight) {
        return decodeSampledForDisplay(path, true, maxWidth, maxHeight);
    }

    /**
     * @param lowMemory true 用 RGB_565 解码，false 保留透明度与色彩（ARGB_8888）
     * @param maxWidth  最大宽度，0 表示不限
     * @param maxHeight 最大高度，0 表示不限
     * @return 解码失败返回 null
     */
    public static Bitmap decodeSampledForDisplay(String path, boolean lowMemory, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = lowMemory ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 不小于 1 的 2 的幂，使采样后宽高都不超过上限
     */
    static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        while ((maxWidth > 0 && width / sample > maxWidth) || (maxHeight > 0 && height / sample > maxHeight)) {
            sample *= 2;
        }
        return sample;
    }
}
