/*
 * Resolves external storage paths and free space, turning failures into an empty string or 0
 * rather than exceptions. The two app-private directory getters first check that storage is
 * mounted through isStorageReady, then canonicalize the File returned by the Context. A missing
 * directory or an IOException leaves the result as "", so callers must treat "" as "unavailable".
 */
package com.nortatec.lib.basekit.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.IOException;

public class ExternalStorage {

    /**
     * 获取sd卡私有Cache缓存目录 随应用卸载而删除
     * @return SDCard/Android/data/你的应用的包名/cache/目录
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getExternalCacheDir(@NonNull Context context) {
        if (!isStorageReady()) {
            return "";
        }

        String externalCacheDir = "";
        try {
            final File cache = context.getExternalCacheDir();
            // The Context can return null when the volume isn't usable. getCanonicalPath resolves
            // symlinks and may throw, in which case the initial "" is kept.
            externalCacheDir = cache == null ? "" : cache.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return externalCacheDir;
    }

    /**
     * 获取sd卡私有Files缓存目录 随应用卸载而删除
     * @return SDCard/Android/data/你的应用的包名/files/目录
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getExternalFileDir(@NonNull Context context) {
        if(!isStorageReady()) {
            return "";
        }
        String externalFileDir = "";
        try {
            final File files = context.getExternalFilesDir(null);
            // Passing null asks for the root of the private files area rather than a typed
            // subfolder such as pictures.
            externalFileDir = files == null ? "" : files.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return externalFileDir;

    }

    /**
     * 获取sd卡根目录
     * @return  sd卡根目录
     */
    public static String getExternalStorageDirectory() {
       // No mount check is made here, so a path is returned even when isStorageReady would be
       // false.
       return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 判断是否有外部存储设备sdcard
     *
     * @return true | false
     */
    public static boolean isStorageReady() {
        // Only MEDIA_MOUNTED counts; a volume mounted read-only reports MEDIA_MOUNTED_READ_ONLY
        // and gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * The Long getters on StatFs need API 18; this annotation keeps lint from flagging them.
     */
    @SuppressLint("NewApi")
    public static long getResidualSpace(String filePath) {
        try {
            StatFs stat = new StatFs(filePath);
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // For example, 4096-byte blocks with 1000 available blocks gives 4,096,000 bytes.
            return availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
            // A bad or missing path makes the StatFs constructor throw, so 0 here means either no
            // space or an unreadable path.
            return 0;
        }
    }

}
