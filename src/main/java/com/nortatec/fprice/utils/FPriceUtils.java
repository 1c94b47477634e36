/*
 * Static helpers that inspect local media files or URLs to tell images from videos. Local images
 * are probed with BitmapFactory in bounds-only mode and local videos with MediaMetadataRetriever.
 * Paths starting with "http" are classified only by the file extension in the URL, through
 * MimeTypeMap. isImage and isVideo build on these probes, and sortMedias2ImageAndVideo uses both
 * to split a list of paths into image and video lists supplied by the caller.
 */
package com.nortatec.fprice.utils;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.core.content.MimeTypeFilter;

import java.io.File;
import java.util.List;

public class FPriceUtils {

    /**
     * 获取图片mimeType
     * @param path 图片的绝对路径
     */
    public static String getImageMimeType(String path){
        if(!TextUtils.isEmpty(path) && new File(path).exists()){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills in the MIME type and size without allocating pixel
            // memory. If the file is not a decodable image, outMimeType stays null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path,options);
            return options.outMimeType;
        }
        return null;
    }

    /**
     * 获取图片的宽高
     * @param path 图片绝对路径
     * @return Pair<width,height>
     */
    public static Pair<Integer,Integer> getImageWidthAndHeight(String path){
        if(!TextUtils.isEmpty(path) && new File(path).exists()){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path,options);
            // For a file that exists but cannot be decoded, the pair holds -1 for width and height
            // rather than the method returning null.
            return Pair.create(options.outWidth,options.outHeight);
        }
        return null;
    }

    /**
     * 获取视频的种类
     */
    public static String getVideoMimeType(String path){
        if(!TextUtils.isEmpty(path) && new File(path).exists()){
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // Returns null when the source carries no MIME type. A RuntimeException from an
                // unreadable source is caught below and also leads to null.
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException e){
                // 无法读取时返回 null
            } finally {
                // release() declares IOException on current SDKs
                try { retriever.release(); } catch (java.io.IOException ignored) { }
            }
        }
        return null;
    }
    public static boolean isImage(String path){
        String mimeType;
        // The path must be non-null here, since startsWith is called on it directly. An "http"
        // path is judged by its URL extension alone, without fetching it.
        if(path.startsWith("http")){
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }else {
            mimeType = getImageMimeType(path);
        }
        // A null MIME type, from an unknown extension or an unreadable file, makes matches return
        // false.
        return MimeTypeFilter.matches(mimeType, "image/*");
    }

    public static boolean isVideo(String path){
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String mimeType;
        if(path.startsWith("http")){
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }else {
            mimeType = getVideoMimeType(path);
        }
        return MimeTypeFilter.matches(mimeType, "video/*");
    }

    public static void sortMedias2ImageAndVideo(List<String> medias, @NonNull List<String> imageList, @NonNull List<String> videoList){
        if(medias == null){
            return;
        }
        for(String path : medias){
            // Images are checked first, so a path that both probes accept goes to the image list
            // only. Paths matching neither are dropped, and the output lists are appended to
            // rather than cleared.
            if(isImage(path)){
                imageList.add(path);
            } else if(isVideo(path)){
                videoList.add(path);
            }
        }
    }
}
