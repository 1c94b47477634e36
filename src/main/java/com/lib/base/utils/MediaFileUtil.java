/*
 * Classifies media files by path extension, by MIME prefix, or by reading the file: images through
 * a bounds-only bitmap decode, videos through MediaMetadataRetriever. The extension checks all go
 * through getExtension, which drops a query string and lower-cases the suffix, so they also work
 * on URLs. The checks that read the file need an existing local path.
 */
package com.lib.base.utils;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 媒体文件类型判断 (also used by the image picker)
 */
public class MediaFileUtil {

    /**
     * Entries are lower-case; getExtension lower-cases before the lookup, so "IMG.JPG" matches.
     */
    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "3gpp", "3g2", "avi", "mkv", "mov", "wmv", "flv", "m4v", "webm", "ts", "mpeg", "mpg"));

    /**
     * By the path's extension only.
     */
    public static boolean isImageFileType(String path) {
        return IMAGE_EXTENSIONS.contains(getExtension(path));
    }

    public static boolean isVideoFileType(String path) {
        return VIDEO_EXTENSIONS.contains(getExtension(path));
    }

    public static boolean isGifFileType(String path) {
        return "gif".equals(getExtension(path));
    }

    public static boolean isVideoFileByMime(String mime) {
        // Locale.ROOT keeps the lower-casing independent of the device language.
        return mime != null && mime.toLowerCase(Locale.ROOT).startsWith("video/");
    }

    /**
     * The decoded image type (e.g. "image/jpeg"), null when the file is missing or no image.
     */
    public static String getImageMimeType(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the header without allocating pixels; decodeFile returns null
        // here, but outMimeType is still filled in when the format is recognized.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType;
    }

    /**
     * The video container type (e.g. "video/mp4"), null when the file is missing or unreadable.
     */
    public static String getVideoMimeType(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Runs in finally, so the retriever is released on both success and failure; an
                // error from release itself is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        // The query string is cut first, so "a/b.png?w=100" yields "png".
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name; for example "dir.v2/file" gives
        // "".
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return "";
        }
        // Everything after the last dot, lower-cased; "a.tar.GZ" gives "gz".
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
