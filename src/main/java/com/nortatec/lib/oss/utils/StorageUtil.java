/*
 * Resolves an app-specific directory on external storage and checks free space before writing.
 * getFilePath first checks space if asked, then builds a path under the app's external files
 * directory, or under a package-named folder on the storage root when that directory can't be
 * resolved. The space check reads free bytes from the storage root's file system, refuses below 20
 * MB and shows a toast below 100 MB. Failures come back as "" or false instead of exceptions.
 */
package com.nortatec.lib.oss.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public class StorageUtil {

    public static final long K = 1024;
    /**
     * 1024 * 1024 = 1,048,576 bytes, so the 20 M threshold is 20,971,520 bytes.
     */
    public static final long M = K * K;

    /*******   SD卡剩余空间最小阈值  *******/
    public static final long THRESHOLD_MIN_SPACE = 20 * M;
    /*******   SD卡剩余空间警戒值  *******/
    public static final long THRESHOLD_WARNING_SPACE = 100 * M;
    /*******   SD卡剩余空间不足提示语  *******/
    public static final String WARNING_SPACE_TIPS = "存储卡剩余存储过小，请及时清理!";
    /*******   SD卡剩余空间不足时是否提示 *******/
    public static boolean IS_TIP_ENOUGH_SPACE = true;

    /**
     * 外存是否已安装并且安装的存储器可写
     */
    public static boolean isStorageReady() {
        // Only the mounted state counts; read-only and other states return false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 检测外部存储下是否有足够的可写空间（20M）
     */
    public static boolean hasEnoughSpaceForWrite(Context context) {
        if (!isStorageReady())
            return false;
        return checkAvailableExternalSize(context);
    }

    /**
     * 获取文件存储绝对路径
     */
    public static String getFilePath(@NonNull Context context) {
        return getFilePath(context, false);
    }

    /**
     * 获取文件存储绝对路径
     */
    public static String getFilePath(Context context, boolean checkSpace) {
        // With checkSpace false the space check is skipped entirely.
        if (checkSpace && !hasEnoughSpaceForWrite(context)) {
            return "";
        }
        String rootPath = getExternalFileDir(context);
        if (TextUtils.isEmpty(rootPath))
            return "";
        String fileName = "/OSSFile";
        // fileName already begins with "/", so the result reads rootPath followed by "//OSSFile";
        // the directory is not created here.
        String filePath = rootPath + File.separator + fileName;
        return filePath;
    }

    /**
     * 请勿直接调用此方法获取存储路径，请使用getFilePath(Context)/getFilePath(Context,boolean)
     */
    public static String getExternalFileDir(Context context) {
        if (!isStorageReady())
            return "";
        String rootPath = null;
        try {
            // getExternalFilesDir can return null when external storage is not usable.
            File extFile = context.getExternalFilesDir(null);
            if (extFile != null) {
                rootPath = extFile.getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Falls back to the storage root plus the package name when the app directory could not be
        // resolved.
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = Environment.getExternalStorageDirectory() +
                    File.separator + context.getApplicationContext().getPackageName();
        }
        return rootPath;
    }

    /**
     * 检测外部存储下是否有足够的可写空间（20M）
     */
    public static boolean checkAvailableExternalSize(Context context) {
        // Measures the external storage root rather than the app directory, assuming both sit on
        // the same file system.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        long availableSpace = getResidualSpace(root);
        // For example, 10 MB free returns false, 50 MB returns true and may show the toast, and
        // 150 MB returns true silently.
        if (availableSpace < THRESHOLD_MIN_SPACE) {
            return false;
        } else if (availableSpace < THRESHOLD_WARNING_SPACE && IS_TIP_ENOUGH_SPACE && null != context) {
            Toast.makeText(context, WARNING_SPACE_TIPS, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * 获取指定文件对应的存储空间的剩余空间
     *
     * @return 剩余存储空间，返回0表示读取异常
     */
    public static long getResidualSpace(String absolutePath) {
        try {
            StatFs statFs;
            long blockSize;
            long blocks;
            statFs = new StatFs(absolutePath);
            blockSize = statFs.getBlockSizeLong();
            blocks = statFs.getAvailableBlocksLong();
            // Only blocks available to the app are counted; an exception yields 0, which the space
            // check treats as too little room.
            return blocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
