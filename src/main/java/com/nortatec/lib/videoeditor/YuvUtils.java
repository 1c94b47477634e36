/*
 * Both conversions visit every pixel in Java and address the three Image planes through their row
 * and pixel strides, so planar and interleaved chroma layouts are handled alike. Each 2x2 pixel
 * block shares one chroma sample. Integer fixed-point arithmetic, clamped to 0..255, is used
 * instead of floating point.
 */
package com.nortatec.lib.videoeditor;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * 编解码器 YUV_420_888 图像与 ARGB 位图之间的转换（BT.601）
 */
public final class YuvUtils {

    private YuvUtils() {
    }

    /**
     * 解码输出的图像（按 cropRect）转为 ARGB_8888 位图
     */
    public static Bitmap imageToBitmap(Image image) {
        Rect crop = image.getCropRect();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            int y0 = crop.top + row;
            for (int col = 0; col < width; col++) {
                int x0 = crop.left + col;
                // Luma is lowered by the limited-range black level of 16 and chroma is centred on
                // 128; negative luma is clamped to 0 before scaling.
                int y = (yBuffer.get(y0 * yRowStride + x0 * yPixelStride) & 0xff) - 16;
                int uvIndex = (y0 / 2) * uvRowStride + (x0 / 2) * uvPixelStride;
                int u = (uBuffer.get(uvIndex) & 0xff) - 128;
                int v = (vBuffer.get(uvIndex) & 0xff) - 128;
                int y1192 = 1192 * Math.max(y, 0);
                // The coefficients are the BT.601 factors times 1024, undone by the shift of 10:
                // 1192/1024 ≈ 1.164 and 1634/1024 ≈ 1.596. Y=235 with U=V=128 gives 219·1192 >> 10
                // = 254 for each channel.
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                // Alpha is always opaque.
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 把位图写入编码器的输入图像；位图尺寸须与图像相同
     */
    public static void bitmapToImage(Bitmap bitmap, Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] argb = new int[width * height];
        // getPixels reads a width x height area from the bitmap's top-left, so a bitmap smaller
        // than the image throws here.
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int color = argb[row * width + col];
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                // White (255,255,255) gives Y = ((220·255 + 128) >> 8) + 16 = 235 and U = V = 128,
                // which is limited-range white.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yBuffer.put(row * yRowStride + col * yPixelStride, (byte) clamp(y));
                // Chroma for each 2x2 block comes from its top-left pixel only; the block is not
                // averaged.
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    int uvIndex = (row / 2) * uvRowStride + (col / 2) * uvPixelStride;
                    uBuffer.put(uvIndex, (byte) clamp(u));
                    vBuffer.put(uvIndex, (byte) clamp(v));
                }
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
