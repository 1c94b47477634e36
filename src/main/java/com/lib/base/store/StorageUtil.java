/*
 * Static facade over the ExternalStorage singleton. It passes Applications.getApplication() as the
 * Context, so callers need no Context of their own. Each directory has two getters. The
 * no-argument one calls the boolean one with false. The boolean one, when true, first requires
 * storage to be mounted and at least THRESHOLD_MIN_SPACE free at the external storage root, and
 * returns "" otherwise. The file and folder helpers return an absolute path, or "" when nothing
 * exists or creation failed.
 */
package com.lib.base.store;

import android.content.Context;
import android.os.Environment;

import com.lib.base.base.Applications;

import java.io.File;
import java.io.IOException;

/**
 * 存储模块工具类，所有的方法都处于同一个包内，仅仅对外提供服务
 */
public class StorageUtil {

    //1k
    public static final long K = 1024;
    //1m
    public static final long M = K * K;

    /**
     * 最小可用空间 20M
     */
    public final static long THRESHOLD_MIN_SPACE = 20 * M;
    /**
     * 100 M is 104,857,600 bytes. checkAvailableExternalSize compares against it, but dropping
     * below it does not change that method's result.
     */
    public final static long THRESHOLD_WARNING_SPACE = 100 * M;
    public final static String WARNING_SPACE_TIPS = "存储卡剩余存储过小，请及时清理!";
    /**
     * 是否提示sdcard剩余存储不足
     */
    public static boolean IS_TIP_ENOUGH_SPACE = true;

    /**
     * An existing entry at pathName/fileName is returned as is, whether file or folder. Otherwise
     * createNewFile is tried. If the parent folder is missing, the IOException is swallowed and ""
     * is returned.
     */
    public static String createFileNamePath(String pathName, String fileName) {
        String creatPath = "";
        File filePath = new File(pathName, fileName);
        if (filePath.exists()) {
            return filePath.getAbsolutePath();
        }

        try {
            // createNewFile returns false if something created the file between the exists check
            // and this call. That case also yields "".
            boolean isCreateFileSucc = filePath.createNewFile();
            if (isCreateFileSucc) {
                creatPath = filePath.getAbsolutePath();

            }
        } catch (IOException e) {
        }

        return creatPath;
    }

    /**
     * mkdirs creates any missing parents. For example, createFolder("/a", "b") builds /a/b and
     * returns its absolute path, or "" if creation fails.
     */
    public static String createFolder(String path, String name) {
        File file = new File(path, name);

        if (!file.exists()) {
            boolean isSuccess = file.mkdirs();
            if (isSuccess) {
                return file.getAbsolutePath();
            }
            return "";
        } else {
            return file.getAbsolutePath();
        }
    }

    public static String getAlbumPath(boolean isCheckEnough) {
        // With the check on, the method returns "" before any path is built if storage is
        // unmounted or under 20 M free. The album path itself never checks the mount state.
        if (isCheckEnough && !hasEnoughSpaceForWrite(Applications.getApplication())) {
            return "";
        }

        String path = ExternalStorage.getInstance().getAlbumPath();
        return path;
    }

    /**
     * This and the other no-argument getters skip the free-space check.
     */
    public static String getAudioPath() {
        return getAudioPath(false);
    }

    /**
     * 获取app的Cache路径
     */
    public static String getCacheDir(Context context) {
        // Returns the bare cache root with no type subfolder. The folder is not created.
        return ExternalStorage.getInstance().getExternalCacheDir(context);
    }

    public static String getCrashLogPath() {
        return ExternalStorage.getInstance().getCrashLogPath(Applications.getApplication());
    }

    public static String getDataPath() {
        return getDataPath(false);
    }

    /**
     * Lookup only: the file is never created, and a missing entry gives "".
     */
    public static String getFileNamePath(String pathName, String fileName) {
        File file = new File(pathName, fileName);

        if (file.exists()) {
            return file.getAbsolutePath();
        }

        return "";
    }

    public static String getFilePath() {
        return getFilePath(false);
    }

    public static String getGifPath() {
        return getGifPath(false);
    }

    public static String getImagePath() {
        return getImagePath(false);
    }

    public static String getLogPath() {
        return getLogPath(false);
    }

    /**
     * 获取nim缓存文件根目录
     */
    public static String getNimDir() {
        // Like ExternalStorage.getNimDir, the folder is only named, not created.
        return ExternalStorage.getInstance().getNimDir(Applications.getApplication());
    }

    /**
     * 获取dirType对应的相对路径
     */
    public static String getRelativeDirByDirType(StorageType dirType) {
        // Gives a path relative to a root, starting with a separator, e.g. "/" + type path, for
        // callers to append to a root.
        return File.separator + dirType.getStoragePath();
    }

    /**
     * 获取路径path对应的磁盘剩余空间大小
     *
     * @param path
     * @return as byte
     */
    public static long getResidualSpace(String path) {
        // A failed StatFs returns 0, which is below every threshold here.
        return ExternalStorage.getInstance().getResidualSpace(path);
    }

    public static String getTempPath() {
        return getTempPath(false);
    }

    public static String getThumbPath() {
        return getThumbPath(false);
    }

    public static String getVideoPath() {
        return getVideoPath(false);
    }

    public static boolean hasEnoughSpaceForWrite(Context applicationContext) {
        //检查sdcard是否可用
        if (!ExternalStorage.getInstance().isStorageReady()) {
            return false;
        }
        return checkAvailableExternalSize(applicationContext);
    }

    public static boolean isStorageReady() {
        return ExternalStorage.getInstance().isStorageReady();
    }

    public static boolean checkAvailableExternalSize(Context context) {
        //检查sdcard剩余存储空间
        final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        //byte
        long residualSpace = getResidualSpace(root);
        //预保存可用内存大小 20M
        if (residualSpace < THRESHOLD_MIN_SPACE) {
            return false;
        }
        if (residualSpace < THRESHOLD_WARNING_SPACE) {
            if (IS_TIP_ENOUGH_SPACE) {
                // 低于警告阈值时不做处理
            }
        }
        // Any free space of at least 20 M returns true, including amounts under the 100 M warning
        // level.
        return true;
    }

    /**
     * This and each boolean getter below follow the same steps: optional space check, then the
     * matching ExternalStorage getter, which creates the folder or returns "".
     */
    public static String getAudioPath(boolean isCheckEnough) {
        if (isCheckEnough && !hasEnoughSpaceForWrite(Applications.getApplication())) {
            return "";
        }

        String path = ExternalStorage.getInstance().getAudioPath(Applications.getApplication());
        return path;
    }

    public static String getDataPath(boolean isCheckEnough) {
        if (isCheckEnough && !hasEnoughSpaceForWrite(Applications.getApplication())) {
            return "";
        }

        // Data goes under the persistent files root rather than the cache root.
        String path = ExternalStorage.getInstance().getDataPath(Applications.getApplication());
        return path;
    }

    public static String getFilePath(boolean isCheckEnough) {
        if (isCheckEnough && !hasEnoughSpaceForWrite(Applications.getApplication())) {
            return "";
        }

        String path = ExternalStorage.getInstance().getFilePath(Applications.getApplication());
        return path;
    }

    public static String getGifPath(boolean isCheckEnough) {
        if (isCheckEnough && !hasEnoughSpaceForWrite(Applications.getApplication())) {
            return "";
        }

        String path = ExternalStorage.getInstance().getGifPath(Applications.getApplication());
        return path;
    }

    public static String getImagePath(boolean isCheckEnough) {
        if (isCheckEnough && !hasEnoughSpaceForWrite(Applications.getApplication())) {
            return "";
        }

        String path = ExternalStorage.getInstance().getImagePath(Applications.getApplication());
        return path;
    }

    public static String getLogPath(boolean isCheckEnough) {
        if (isCheckEnough && !hasEnoughSpaceForWrite(Applications.getApplication())) {
            return "";
        }

        String path = ExternalStorage.getInstance().getLogPath(Applications.getApplication());
        return path;
    }

    public static String getTempPath(boolean isCheckEnough) {
        if (isCheckEnough && !hasEnoughSpaceForWrite(Applications.getApplication())) {
            return "";
        }

        String path = ExternalStorage.getInstance().getTempPath(Applications.getApplication());
        return path;
    }

    public static String getThumbPath(boolean isCheckEnough) {
        if (isCheckEnough && !hasEnoughSpaceForWrite(Applications.getApplication())) {
            return "";
        }

        String path = ExternalStorage.getInstance().getThumbPath(Applications.getApplication());
        return path;
    }

    public static String getVideoPath(boolean isCheckEnough) {
        if (isCheckEnough && !hasEnoughSpaceForWrite(Applications.getApplication())) {
            return "";
        }

        // Video also goes under the files root, so it is not placed in the cache dir.
        String path = ExternalStorage.getInstance().getVideoPath(Applications.getApplication());
        return path;
    }
}
