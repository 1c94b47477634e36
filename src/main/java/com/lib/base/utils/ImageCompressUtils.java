/*
 * Compresses images with the Luban library, either asynchronously through a CompressCallback or
 * synchronously by returning the output files. Every compression call uses the same setup: the
 * threshold 100 is passed to ignoreBy, output goes to cacheImagePath, output names come from
 * getFileRename, and isCompressApply decides which inputs are compressed. restoreUriFile is
 * separate: it rebuilds a URI string from a File path without encoding its parts again.
 */
package com.lib.base.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.base.callback.CompressCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageCompressUtils {

    /**
     * 压缩图片
     */
    public static void compressImages(Context context, List<String> paths, String cacheImagePath, CompressCallback callback) {
        // Callback must be non-null here. Luban's listener events are forwarded one to one and the
        // index is dropped, so with several paths the callback cannot tell which input a file or
        // error belongs to.
        Luban.with(context)
                .load(paths)
                .ignoreBy(100)
                .setTargetDir(cacheImagePath)
                .setRenameListener(ImageCompressUtils::getFileRename)
                .filter(ImageCompressUtils::isCompressApply)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onError(int index, Throwable e) {
                        callback.onException(e);
                    }

                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(int index, File file) {
                        callback.onSuccess(file);
                    }
                }).launch();
    }

    /**
     * 压缩图片
     */
    public static List<File> getCompressImages(Context context, List<String> paths, String cacheImagePath) throws IOException {
        // Blocking variant: the result list is returned directly instead of going through a
        // callback, and a failure surfaces as IOException.
        return Luban.with(context)
                .load(paths)
                .ignoreBy(100)
                .setTargetDir(cacheImagePath)
                .setRenameListener(ImageCompressUtils::getFileRename)
                .filter(ImageCompressUtils::isCompressApply)
                .get();
    }

    /**
     * 生成压缩文件名
     */
    public static String getFileRename(String path) {
        String suffix = getFileSuffix(path);
        // Example: "/a/photo.JPG" becomes "<current millis>.JPG", and a path without a dot gives
        // just the millis. Two files renamed in the same millisecond get the same name.
        return System.currentTimeMillis() + (TextUtils.isEmpty(suffix) ? "" : ".") + suffix;
    }

    /**
     * 获取图片文件后缀
     */
    public static String getFileSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // The last dot wins, so "a.tar.gz" gives "gz", but a dot only in a directory name, as in
        // "/dir.v2/file", gives "v2/file".
        int index = path.lastIndexOf(".");
        String suffix = "";
        if (index >= 0) {
            suffix = path.substring(index + 1);
        }
        return suffix;
    }

    /**
     * 单文件压缩
     */
    public static void imageCompress(Context context, String path, String cacheImagePath, CompressCallback compressCallback) {
        // With no callback the method returns before any compression is started.
        if (compressCallback == null) {
            return;
        }
        Luban.with(context)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(cacheImagePath)
                .setRenameListener(ImageCompressUtils::getFileRename)
                .filter(ImageCompressUtils::isCompressApply)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onError(int index, Throwable e) {
                        compressCallback.onException(e);
                    }

                    @Override
                    public void onStart() {
                        compressCallback.onStart();
                    }

                    @Override
                    public void onSuccess(int index, File file) {
                        compressCallback.onSuccess(file);
                    }
                }).launch();


    }

    /**
     * Returns true only for an existing file whose suffix is GIF, PNG, JPG or JPEG in any letter
     * case. Luban uses this as its filter.
     */
    public static boolean isCompressApply(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        String suffix = getFileSuffix(path);
        boolean isGif = suffix.toUpperCase().equals("GIF");
        boolean isPng = suffix.toUpperCase().equals("PNG");
        boolean isJpg = suffix.toUpperCase().equals("JPG");
        boolean isJpeg = suffix.toUpperCase().equals("JPEG");
        return isGif || isPng || isJpg || isJpeg;
    }

    /**
     * 恢复文件中包含的URI编码
     */
    public static String restoreUriFile(File file) {
        Uri originalUri = Uri.parse(file.getPath());
        String scheme = originalUri.getScheme();
        String path = originalUri.getEncodedPath();

        // A path with no scheme is plain and comes back unchanged.
        if (TextUtils.isEmpty(scheme)) return file.getPath();
        String authority = null;
        String restorePath = null;
        //认为：scheme后的第一个'/'位置的就是path（针对file也可用）
        if (null != path && path.startsWith(File.separator)) {
            String remain = path.substring(File.separator.length());          //去除第一个分隔符
            int segmentIndex = remain.indexOf(File.separator);                //下一个分隔符位置
            if (segmentIndex < 0) segmentIndex = remain.length();         //没有分隔符
            authority = remain.substring(0, segmentIndex);                //取到的authority已编码
            restorePath = remain.substring(segmentIndex);
        } else {
            // With no leading separator there is no authority or path to rebuild, so only the
            // scheme, query and fragment carry over.
            authority = null;                                                 //没有authority
            restorePath = null;
        }
        // Authority, path, query and fragment are passed on in their encoded form, so they are not
        // encoded a second time (a port's ':' stays as it is).
        Uri uri = new Uri.Builder().scheme(scheme).encodedAuthority(authority).encodedPath(restorePath).encodedQuery(originalUri.getEncodedQuery()).encodedFragment(originalUri.getEncodedFragment()).build();

        return uri.toString();
    }
}
