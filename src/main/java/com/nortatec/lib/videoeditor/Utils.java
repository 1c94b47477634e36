/*
 * Static helpers that read a video's tracks, decoder support, rotation and duration through the
 * platform media classes, and that build the matrix for showing frames in a TextureView. The file
 * readers turn any failure into 0 and release the extractor or retriever they opened.
 */
package com.nortatec.lib.videoeditor;

import android.graphics.Matrix;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * 视频编辑的媒体工具
 */
public class Utils {

    /**
     * MediaFormat.KEY_ROTATION（API 23 起才有常量）
     */
    private static final String KEY_ROTATION = "rotation-degrees";

    /**
     * 查找第一个 mime 以 mimePrefix（如 "video/"）开头的轨道
     *
     * @return 轨道序号，没有时返回 -1
     */
    public static int getExtractorMediaTrackIndex(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            // Tracks without a mime are skipped; the prefix "video/" matches "video/avc" and
            // "video/hevc" alike.
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 设备上是否有该格式的解码器
     */
    public static boolean isSupportedDecoder(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        // Searches only REGULAR_CODECS and skips encoders. The mime is compared ignoring case, and
        // other format keys such as size or profile are not checked.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 视频的旋转角度（度），先取轨道格式，没有时读文件元数据
     */
    public static int getVideoRotation(MediaFormat format, String path) {
        if (format != null && format.containsKey(KEY_ROTATION)) {
            return format.getInteger(KEY_ROTATION);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // An absent value, a non-numeric value or an unreadable file all give 0.
            return TextUtils.isEmpty(rotation) ? 0 : Integer.parseInt(rotation);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * TextureView 会把视频拉伸到自身大小；该矩阵先还原视频尺寸，再旋转 degrees 度，
     * 然后等比缩放到完整显示并居中
     */
    public static Matrix getTextureViewSizeCenterMatrix(int degrees, int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        Matrix matrix = new Matrix();
        if (viewWidth <= 0 || viewHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return matrix;
        }
        // Odd quarter turns swap width and height: 90, 270 and -90 swap, while 0 and 180 do not.
        boolean swap = Math.abs(degrees) % 180 == 90;
        float rotatedWidth = swap ? videoHeight : videoWidth;
        float rotatedHeight = swap ? videoWidth : videoHeight;
        // Example: view 1080x1920, video 1920x1080, degrees 0 gives scale = min(1080/1920,
        // 1920/1080) = 0.5625, so the video shows as 1080x607.5, centred. With degrees 90 the
        // rotated size is 1080x1920 and the scale is 1, so the video fills the view.
        float scale = Math.min(viewWidth / rotatedWidth, viewHeight / rotatedHeight);
        // The steps run in this order: undo the stretch to the view size, centre the video on the
        // origin so rotation and scaling turn about its middle, then move that centre to the
        // view's centre.
        matrix.postScale(videoWidth / (float) viewWidth, videoHeight / (float) viewHeight);
        matrix.postTranslate(-videoWidth / 2f, -videoHeight / 2f);
        matrix.postRotate(degrees);
        matrix.postScale(scale, scale);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
        return matrix;
    }

    /**
     * 视频时长（微秒），读取失败返回 0
     */
    public static long getVideoDuration(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = getExtractorMediaTrackIndex(extractor, "video/");
            // A file with no video track reports 0, as does a track without a duration key.
            if (track < 0) {
                return 0;
            }
            MediaFormat format = extractor.getTrackFormat(track);
            return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
    }
}
