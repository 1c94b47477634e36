/*
 * Static helpers for Android file work: copying files, deleting files and directory trees, reading
 * files, assets and streams into bytes or text, writing streams to disk with optional progress
 * callbacks, and inspecting directories for counts, sizes and entries. The class holds no state,
 * so every method stands alone. The failure paths of copyFile and the callback variant of
 * writeStreamToDisk call the File and String overloads of deleteFile, so a partly written target
 * is removed before failure is reported.
 */
package com.nortatec.lib.basekit;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.lib.base.listener.DownLoadListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    /**
     * 拷贝文件，失败时删除目标文件
     * @param sourceFile 源文件
     * @param destFile   目标文件
     * @return true or false
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        // Missing parent directories are created first, since FileOutputStream cannot create them
        // and would fail the copy.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        //源文件管道、目标文件管道
        try (FileChannel inChannel = new FileInputStream(sourceFile).getChannel();
             FileChannel outChannel = new FileOutputStream(destFile).getChannel()) {
            //0-从哪里开始   chanel.size - 多少字节   out - 写入到哪里
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (Exception e) {
            // Any exception, including a missing source, lands here, so a false return is always
            // preceded by a delete attempt on destFile.
            deleteFile(destFile);
            return false;
        }
        return true;
    }

    /**
     * 删除文件
     *
     * @param filePath 路径
     */
    public static void deleteFile(String filePath) {
        File delFile = new File(filePath);
        // A plain file or an empty directory is removed by this first delete. A non-empty
        // directory fails, so its children are removed recursively and the delete is then retried.
        if (!delFile.delete()) {
            if (delFile.isDirectory()) {
                File[] listFiles = delFile.listFiles();
                if (listFiles != null) {
                    for (File file : listFiles) {
                        if (file != null) {
                            deleteFile(file.getAbsolutePath());
                        }
                    }
                }
                // This retry runs only after the children are handled. If any child could not be
                // deleted, it fails silently, because the method returns nothing.
                delFile.delete();
            }
        }
    }

    //文件转换为字节数组
    public static byte[] file2byte(String filePath) {
        byte[] buffer = null;
        File file = new File(filePath);
        // A missing file throws FileNotFoundException, which is an IOException, so the caller gets
        // null rather than an exception.
        try (FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                baos.write(b, 0, n);
            }
            baos.close();
            buffer = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * 获取assets下文本
     *
     * @param mContext 上下文
     * @param fileName 文件名
     */
    public static String getAssetsJson(Context mContext, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = mContext.getAssets();
        // The reader uses the platform default charset. Because readLine strips line terminators,
        // a two-line asset "{\n}" comes back as "{}". On an IOException, whatever was read so far
        // is returned, possibly "".
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
            String next;
            while ((next = br.readLine()) != null) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 获取文件夹中文件的个数
     *
     * @param filePath 文件夹地址
     */
    public static int getDirFileCount(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            // list() can return null on an I/O error even for an existing directory, and that case
            // counts as 0. The count includes subdirectories as well as files.
            String[] list = file.list();
            return list == null ? 0 : list.length;
        }

        return 0;
    }

    /**
     * 获取文件夹中最后一个文件
     *
     * @param filePath 文件夹地址
     */
    public static String getDirLastFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File dir = new File(filePath);
        if (!dir.exists() || !dir.isDirectory()) {
            return "";
        }
        String[] list = dir.list();

        if (list == null || list.length == 0) {
            return "";
        }

        // The listing is scanned from its last entry backwards and the first non-empty regular
        // file wins. Subdirectories and zero-length files are skipped, and "" is returned when
        // none qualify.
        for (int i = list.length - 1; i >= 0; i--) {
            String filename = list[i];
            File file = new File(filePath, filename);
            if (file.exists() && file.isFile() && file.length() != 0) {
                return file.getAbsolutePath();
            }
        }
        return "";
    }


    public static String getFileString(File file) throws FileNotFoundException {
        // A size of -1 disables the byte limit in the stream overload.
        return getFileString(file, -1);
    }

    public static String getFileString(File file, long size) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException();
        }
        // The stream opened here is closed by the stream overload's try-with-resources.
        return getFileString(new FileInputStream(file), size);
    }

    /**
     * 读取流中的文本，byteSize大于0时限制读取的字节数
     */
    public static String getFileString(InputStream inputStream, long byteSize) {
        StringBuilder log = new StringBuilder();

        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String item;
            long readSize = 0;
            // Every line is stored with "\n" appended, whatever terminator the source used.
            while ((item = reader.readLine()) != null) {
                int len = log.length();
                log.append(item).append("\n");
                if (byteSize > 0) {
                    // Only the line's own UTF-8 bytes are counted, not the added newline. With
                    // byteSize 10, lines "abcdef" (6) and "ghij" (4) total 10 and are kept. A
                    // following "k" makes 11 > 10, so it is removed and reading stops.
                    readSize += item.getBytes(StandardCharsets.UTF_8).length;
                    if (readSize > byteSize) {
                        // Removing from len back to the end drops exactly the line that crossed
                        // the limit, so the result never exceeds byteSize counted bytes.
                        log.delete(len, log.length());
                        break;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return log.toString();
    }

    /**
     * 删除文件
     *
     * @param delFile 文件
     */
    public static void deleteFile(File delFile) {
        if (delFile == null) {
            return;
        }
        // Same strategy as the String overload, but it recurses with File objects and returns
        // early on null.
        if (!delFile.delete()) {
            if (delFile.isDirectory()) {
                File[] listFiles = delFile.listFiles();
                if (listFiles != null) {
                    for (File file : listFiles) {
                        if (file != null) {
                            deleteFile(file);
                        }
                    }
                }
                delFile.delete();
            }
        }
    }


    /**
     * 是否是合法的文件路径
     * @param filePath 文件路径
     * @return true or false
     */
    public static boolean isValidFile(String filePath){
        if(TextUtils.isEmpty(filePath)){
            return false;
        }
        File file = new File(filePath);
        // This is true for directories as well as files, because only existence is checked.
        return file.exists();
    }

    /**
     * 是否是合法的文件夹路径
     * @param parent 文件路径
     * @param name 子文件
     * @return true or false
     */
    public static boolean isValidDir(String parent,String name){
        if(TextUtils.isEmpty(parent) || TextUtils.isEmpty(name)){
            return false;
        }
        File file = new File(parent,name);
        // The child path is built from parent and name. Both must be non-empty, and the target
        // must exist as a directory.
        return file.exists() && file.isDirectory();
    }


    /**
     * 是否是合法的文件路径
     * @param parent 文件路径
     * @param name 子文件
     * @return true or false
     */
    public static boolean isValidFile(String parent,String name){
        if(TextUtils.isEmpty(parent) || TextUtils.isEmpty(name)){
            return false;
        }
        File file = new File(parent,name);
        // Same check as isValidDir, except the target must be a regular file.
        return file.exists() && file.isFile();
    }

    /**
     * 将流写入磁盘
     * @param inputStream 输入流
     * @param file 磁盘文件
     * @throws IOException 异常
     */
    public static void writeStreamToDisk(InputStream inputStream, File file) throws IOException {
        // inputStream is read to its end but not closed here, so the caller still owns it.
        // Exceptions propagate after the output file is closed.
        final byte[] buf = new byte[4 * 1024];

        int len;

        try (OutputStream fos = new FileOutputStream(file)) {
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        }
    }

    /**
     * 将流写入磁盘，并回调进度
     * @param inputStream 输入流
     * @param file 磁盘文件
     * @param listener 下载回调
     */
    public static void writeStreamToDisk(InputStream inputStream, File file, DownLoadListener listener){
        if (inputStream == null) {
            listener.onError("输入流InputStream为空");
            return;
        }
        // Parent directories are created so FileOutputStream can open the target.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        final byte[] buf = new byte[4 * 1024];

        int len;
        long temp = 0;
        try (OutputStream fos = new FileOutputStream(file)) {
            while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, len);
                temp += len;
                // onProgress receives the running total, not the chunk size. Reads of 4096 and
                // then 1000 bytes report 4096 and then 5096.
                listener.onProgress(temp);
            }
            // onFinish receives the parent directory path and the absolute file path, and runs
            // before the output is flushed and closed.
            listener.onFinish(file.getParent(),file.getAbsolutePath());
            fos.flush();
        }catch (Exception e){
            // Any exception, including one thrown from a listener callback, deletes the file and
            // reports onError. The input stream stays open for the caller.
            deleteFile(file.getAbsolutePath());
            listener.onError("保存失败");
        }
    }

    /**
     * 缓存目录: the external cache dir when storage is mounted, otherwise the internal one
     */
    public static String getDiskCachePath(Context context) {
        // The external cache is used only if storage is mounted and getExternalCacheDir returns
        // non-null. Otherwise the internal cache directory is used.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir().getPath();
        }
        return context.getCacheDir().getPath();
    }

    /**
     * 删除文件夹下的文件
     *
     * @param deleteThisPath true 同时删除 path 本身
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children are always deleted with deleteThisPath true, so whole subtrees go.
                    // Only the top-level path honours the flag.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        // With deleteThisPath false, a directory is kept but emptied. A path that is a plain file
        // is still deleted, because !isDirectory() holds for it.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }

    /**
     * 文件夹大小(字节)
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A regular file contributes its length. Directories add nothing of their own, only
            // the recursive sum of their contents.
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
