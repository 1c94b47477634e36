package com.nortatec.lib.yum.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具: unzips an asset or a downloaded file into a directory, keeping the paths inside the
 * zip. Progress goes 0-100 by entries. A read or write error is thrown (no UnZipFailure
 * callback then); a stream holding no entries reports UnZipFailure and returns false.
 */
public class ZipUtil {

    private interface StreamSource {
        InputStream open() throws IOException;
    }

    /**
     * 解压 assets 中的 zip
     *
     * @param assetDir  asset sub-directory holding the zip, "" for the assets root
     * @param zipName   zip file name, e.g. "htmls.zip"
     * @param outDir    directory the entries are written under
     * @param isReWrite true: existing files are overwritten; false: they are kept
     */
    public static void unZip(Context context, String assetDir, String zipName, String outDir,
                             boolean isReWrite, UnZipListener listener) throws IOException {
        final String assetPath = TextUtils.isEmpty(assetDir) ? zipName : assetDir + File.separator + zipName;
        unZip(() -> context.getAssets().open(assetPath), outDir, isReWrite, listener);
    }

    /**
     * 解压本地 zip 文件
     */
    public static boolean unZip(File zipFile, String outDir, boolean isReWrite, UnZipListener listener) throws IOException {
        return unZip(() -> new FileInputStream(zipFile), outDir, isReWrite, listener);
    }

    private static boolean unZip(StreamSource source, String outDir, boolean isReWrite, UnZipListener listener) throws IOException {
        int total = countEntries(source);
        File root = new File(outDir);
        if (!root.exists() && !root.mkdirs()) {
            throw new IOException("cannot create " + root);
        }
        String rootPath = root.getCanonicalPath() + File.separator;
        int done = 0;
        int lastProgress = -1;
        try (ZipInputStream zis = new ZipInputStream(source.open())) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                // An entry may not leave outDir ("../" names).
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.exists() && !target.mkdirs()) {
                        throw new IOException("cannot create " + target);
                    }
                } else if (isReWrite || !target.exists()) {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    try (OutputStream out = new FileOutputStream(target)) {
                        int len;
                        while ((len = zis.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
                done++;
                int progress = total == 0 ? 100 : done * 100 / total;
                if (listener != null && progress != lastProgress) {
                    lastProgress = progress;
                    listener.UnZipProgress(progress);
                }
            }
        }
        if (done == 0) {
            // Not a zip, or an empty one.
            if (listener != null) {
                listener.UnZipFailure();
            }
            return false;
        }
        if (listener != null) {
            listener.UnZipSuccess();
        }
        return true;
    }

    private static int countEntries(StreamSource source) throws IOException {
        int count = 0;
        try (ZipInputStream zis = new ZipInputStream(source.open())) {
            while (zis.getNextEntry() != null) {
                count++;
            }
        }
        return count;
    }
}
