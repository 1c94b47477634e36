/*
 * Builds app directory paths on external storage and creates each directory when asked for it.
 * Most paths hang off one of two roots: the app's external cache dir, used for audio, gif, image,
 * log, temp, thumb and nim, or the app's external files dir, used for data, file and video. Each
 * type getter appends StorageType.getStoragePath() to its root and then calls makeDirectory. If
 * the directory is missing and cannot be made, it returns "". One instance is shared through the
 * synchronized getInstance.
 */
package com.lib.base.store;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 存储卡操作类
 */
public class ExternalStorage {
    /**
     * 缓存文件 文件夹 nim
     */
    public static final String CACHE_CATALOG_NIM = "nim";

    /**
     * 缓存文件 中name
     */
    public static final String CACHE_CATALOG_CRASH = "crash-dev";


    /**
     * 单例模式
     */
    public static ExternalStorage instance;

    /**
     * 获取SDcard单例
     */
    public static synchronized ExternalStorage getInstance() {
        // The instance is created lazily under the class lock. The field is public, so code that
        // reads it directly can see null before the first getInstance call.
        if (instance == null) {
            instance = new ExternalStorage();
        }
        return instance;
    }

    /**
     * SDCard根目录下的catalog路径
     * 相机照片路径
     *
     * @return the catalog dir
     */
    public String getAlbumPath() {
        // Unlike the other getters, this points at the shared DCIM/Camera folder rather than an
        // app directory. It needs no Context and ends with a separator.
        String dir = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator
                + "Camera" + File.separator;
        return makeDirectory(dir) ? dir : "";
    }

    /**
     * SDCard根目录下的catalog路径
     * 音频资源路径
     *
     * @return the catalog dir
     */
    public String getAudioPath(final Context context) {
        String dir = getCacheDir(context, StorageType.TYPE_AUDIO);
        return makeDirectory(dir) ? dir : "";
    }

    /**
     * SDCard自定义类型录目录的路径
     */
    public String getCacheDir(Context context, StorageType type) {
        final String root = getExternalCacheDir(context);
        // An empty root gives "" rather than a bare separator plus type path. For example, with
        // root R the result is R/<type path>.
        return TextUtils.isEmpty(root) ? "" : root + File.separator + type.getStoragePath();
    }

    /**
     * SDCard崩溃日志日志保存路径
     *
     * @return the catalog dir
     */
    public String getCrashLogPath(final Context context) {
        // The crash folder nests under the log folder, e.g. <cache>/<log path>/crash-dev.
        // makeDirectory creates both levels in one call.
        String dir = getCacheDir(context, StorageType.TYPE_LOG)
                + File.separator + CACHE_CATALOG_CRASH;
        return makeDirectory(dir) ? dir : "";
    }

    /**
     * 数据内容资源路径
     *
     * @return the catalog dir
     */
    public String getDataPath(final Context context) {
        // Data, file and video paths use the files root, not the cache root.
        String dir = getFileDir(context, StorageType.TYPE_DATA);
        return makeDirectory(dir) ? dir : "";
    }

    /**
     * 获取app的Cache路径
     */
    public String getExternalCacheDir(Context context) {
        String path = "";
        // If storage is not mounted, this returns "" at once and skips the fallback below.
        if (!isStorageReady()) {
            return path;
        }
        try {
            File cacheDir = context.getExternalCacheDir();
            // A null cache dir leaves path null. An IOException from getCanonicalPath leaves it
            // "". Both cases reach the fallback.
            path = cacheDir == null ? null : cacheDir.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(path)) {
            // Fallback root is the external storage root plus the package name, e.g. <storage
            // root>/<package>.
            path = Environment.getExternalStorageDirectory() + File.separator + context.getApplicationContext().getPackageName();
        }
        return path;
    }

    /**
     * 获取app的File路径
     */
    public String getExternalFileDir(Context context) {
        String path = "";
        if (!isStorageReady()) {
            return path;
        }
        try {
            // Passing null asks for the top-level external files dir, not a typed subfolder.
            File cacheDir = context.getExternalFilesDir(null);
            path = cacheDir == null ? null : cacheDir.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(path)) {
            // This is the same fallback as the cache root, so when both lookups fail the cache and
            // files paths share one folder.
            path = Environment.getExternalStorageDirectory() + File.separator + context.getApplicationContext().getPackageName();
        }
        return path;
    }

    /**
     * SDCard自定义类型录目录的路径
     */
    public String getFileDir(Context context, StorageType type) {
        final String root = getExternalFileDir(context);
        return TextUtils.isEmpty(root) ? "" : root + File.separator + type.getStoragePath();
    }

    /**
     * 普通文件资源路径
     *
     * @return the catalog dir
     */
    public String getFilePath(final Context context) {
        String dir = getFileDir(context, StorageType.TYPE_FILE);
        return makeDirectory(dir) ? dir : "";
    }

    /**
     * SDCard根目录下的catalog路径
     * GIF图片资源路径
     *
     * @return the catalog dir
     */
    public String getGifPath(final Context context) {
        String dir = getCacheDir(context, StorageType.TYPE_GIF);
        return makeDirectory(dir) ? dir : "";
    }

    /**
     * SDCard根目录下的catalog路径
     * 普通图片资源路径
     *
     * @return the catalog dir
     */
    public String getImagePath(final Context context) {
        String dir = getCacheDir(context, StorageType.TYPE_IMAGE);
        return makeDirectory(dir) ? dir : "";
    }

    /**
     * SDCard目录下Log文件夹下的catalog路径
     * 一般用来记录日志
     *
     * @return the catalog dir
     */
    public String getLogPath(final Context context) {
        String dir = getCacheDir(context, StorageType.TYPE_LOG);
        return makeDirectory(dir) ? dir : "";
    }

    /**
     * 获取nim缓存文件根目录
     */
    public String getNimDir(final Context context) {
        // The nim folder is only named here, never created.
        final String root = getExternalCacheDir(context);
        return TextUtils.isEmpty(root) ? "" : root + File.separator + CACHE_CATALOG_NIM;
    }

    /**
     * 获取剩余大小
     *
     * @param path
     * @return byte 单位
     */
    public long getResidualSpace(String path) {
        try {
            // StatFs throws for a path it cannot stat. That exception is caught and the method
            // returns 0, which callers read as no free space.
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            // Free bytes are available blocks times block size. For example, 5120 blocks × 4096
            // bytes = 20,971,520 bytes, exactly 20 M.
            return availCount * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * SDCard根目录下的catalog路径
     * 普通临时资源路径
     *
     * @return the catalog dir
     */
    public String getTempPath(final Context context) {
        String dir = getCacheDir(context, StorageType.TYPE_TEMP);
        return makeDirectory(dir) ? dir : "";
    }

    /**
     * SDCard根目录下的catalog路径
     * 缩略图资源路径
     *
     * @return the catalog dir
     */
    public String getThumbPath(final Context context) {
        String dir = getCacheDir(context, StorageType.TYPE_THUMB);
        return makeDirectory(dir) ? dir : "";
    }

    /**
     * 视频资源路径
     *
     * @return the catalog dir
     */
    public String getVideoPath(final Context context) {
        String dir = getFileDir(context, StorageType.TYPE_VIDEO);
        return makeDirectory(dir) ? dir : "";
    }

    /**
     * State文件可被读写
     *
     * @return the boolean
     */
    public boolean isStorageReady() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts. A read-only mount or any other state returns false.
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 确保目录存在，不存在时创建
     *
     * @return 目录已存在或创建成功时为 true
     */
    public boolean makeDirectory(final String path) {
        final File folder = new File(path);
        // The short-circuit skips mkdirs when the path already exists. mkdirs also creates any
        // missing parent folders.
        return (folder.exists()) || (folder.mkdirs());
    }
}
