/*
 * Reads video files with MediaMetadataRetriever, either to save a JPEG of an early frame or to
 * report display size and duration. Both methods catch read failures, print the stack trace and
 * carry on. Both free the retriever in finally through release, which ignores its own errors.
 */
package com.lib.base.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 视频工具类
 */
public class MediaUtils {

    /**
     * 取视频首帧保存为 jpg (synchronous). Nothing is written when the video cannot be read.
     */
    public static void createVideoThumb(String videoPath, String jpgPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Takes the sync frame closest to time 0 instead of decoding to an exact timestamp.
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return;
            }
            File file = new File(jpgPath);
            File parent = file.getParentFile();
            // Creates missing parent directories so that FileOutputStream can open the path; if
            // creation fails, the stream's IOException is caught below.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 90 of 100; try-with-resources closes the stream even if compress
                // throws.
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Reached only after a successful write; if writing throws, the bitmap is left to
            // garbage collection.
            frame.recycle();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
    }

    /**
     * {width, height, durationMs} as displayed (width and height swap for a 90/270 rotation);
     * zeros when the video cannot be read.
     */
    public static long[] getVideoWidthHeightDuration(String videoPath) {
        // Zero-filled up front, so any failure still returns {0, 0, 0}.
        long[] result = new long[3];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            long width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            long height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Example: a clip stored as 1920x1080 with rotation 90 returns {1080, 1920, duration}.
            boolean swap = rotation == 90 || rotation == 270;
            result[0] = swap ? height : width;
            result[1] = swap ? width : height;
            result[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
        return result;
    }

    private static long parse(String value) {
        try {
            // Missing or non-numeric metadata becomes 0 instead of failing the whole read.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
