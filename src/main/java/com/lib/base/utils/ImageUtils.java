package com.lib.base.utils;

import android.text.TextUtils;

import com.nortatec.lib.basekit.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtils {

    /**
     * 规范图片地址: null gives "", surrounding blanks are dropped and a scheme-less "//host/x"
     * address gets "https:"; anything else (http(s), file paths) is kept.
     */
    public static String verImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result = url.trim();
        if (result.startsWith("//")) {
            result = "https:" + result;
        }
        return result;
    }

    /**
     * 复制文件 src 到 dst (basekit FileUtils.copyFile)，失败时抛出 IOException
     */
    public static void saveFile(File src, File dst) throws IOException {
        if (!FileUtils.copyFile(src, dst)) {
            throw new IOException("copy " + src + " to " + dst + " failed");
        }
    }
}
