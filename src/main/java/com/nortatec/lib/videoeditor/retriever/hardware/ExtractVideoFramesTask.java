/*
 * Pulls still frames from a video's first video track at fixed time steps, using a MediaCodec
 * decoder that outputs flexible YUV images; these are converted, rotated upright and scaled into
 * Bitmaps. setDataSource opens the track and builds a default config that spans the whole
 * duration. It then hands the decoder, format and config to the prepared listener, which must
 * start the decoder; without a listener, the decoder is started here. A worker thread then handles
 * each step by seeking to the preceding sync frame, flushing, and decoding forward until the
 * wanted frame appears. The worker and release() share the extractor and decoder: isReleased ends
 * the loops, and releaseCodec is synchronized between the two threads.
 */
package com.nortatec.lib.videoeditor.retriever.hardware;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.nortatec.lib.videoeditor.Utils;
import com.nortatec.lib.videoeditor.YuvUtils;
import com.nortatec.lib.videoeditor.retriever.hardware.listener.OnExtractFrameFinishListener;
import com.nortatec.lib.videoeditor.retriever.hardware.listener.OnExtractFramePreparedListener;
import com.nortatec.lib.videoeditor.retriever.hardware.listener.OnExtractFrameResultListener;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 用硬件解码器按时间间隔抽取视频帧。
 * setDataSource 在调用线程上打开视频、配置解码器并回调 prepared（由监听者启动解码器），
 * 然后在后台线程逐帧解码，每帧回调 result，结束时回调一次 finish。
 */
public class ExtractVideoFramesTask {

    /**
     * Wait per dequeue call, 10 ms.
     */
    private static final long TIMEOUT_US = 10_000;
    /**
     * 连续这么多次取不到输出即认为解码失败（约 5 秒）
     */
    private static final int MAX_EMPTY_TRIES = 500;

    /**
     * 只取关键帧：定位到目标时间之前的关键帧后直接取第一帧，速度快但时间不精确
     */
    public boolean onlySyncFrame;
    public OnExtractFramePreparedListener onExtractFramePreparedListener;
    public OnExtractFrameResultListener onExtractFrameResultListener;
    public OnExtractFrameFinishListener onExtractFrameFinishListener;

    public MediaExtractor mExtractor;
    public MediaCodec mDecoder;
    public Thread mWorker;
    /**
     * Written by release() on any thread and polled by the worker's loops, hence volatile.
     */
    public volatile boolean isReleased;
    /**
     * Rotation in degrees read from the video format, applied by transform().
     */
    public int mRotation;

    public ExtractVideoFramesTask(Context context) {
    }

    /**
     * Throws before any thread starts if the task was released or the file has no video track;
     * release() then frees whatever was created, because mWorker is still null.
     */
    public void setDataSource(String path) throws IOException {
        if (isReleased) {
            throw new IllegalStateException("task released");
        }
        mExtractor = new MediaExtractor();
        mExtractor.setDataSource(path);
        int track = Utils.getExtractorMediaTrackIndex(mExtractor, "video/");
        if (track < 0) {
            throw new IOException("no video track: " + path);
        }
        mExtractor.selectTrack(track);
        MediaFormat format = mExtractor.getTrackFormat(track);
        mRotation = Utils.getVideoRotation(format, path);
        long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;

        mDecoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        // Asking for flexible YUV420 lets getOutputImage return an Image that YuvUtils can turn
        // into a Bitmap; no surface is given, so output stays in codec buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        mDecoder.configure(format, null, null, 0);

        final ExtractVideoFrameConfig config = new ExtractVideoFrameConfig();
        config.startTime = 0;
        config.endTime = durationUs;
        // One frame per interval, starting at time 0; e.g. 10.5 s with the 1 s interval gives 10 +
        // 1 = 11 frames at 0..10 s, and a missing duration gives a single frame at 0.
        config.maxCount = (int) (durationUs / config.interval) + 1;
        if (onExtractFramePreparedListener != null) {
            // The listener may change config here; the worker reads it only after this returns,
            // since the thread starts below.
            onExtractFramePreparedListener.onExtractFramePrepared(mDecoder, format, config);
        } else {
            mDecoder.start();
        }

        mWorker = new Thread(() -> extractFrames(config), "ExtractVideoFrames");
        mWorker.start();
    }

    private void extractFrames(ExtractVideoFrameConfig config) {
        boolean success = false;
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // A non-positive interval is clamped to 1 µs, so the targets still move forward.
            long interval = Math.max(config.interval, 1);
            for (int i = 0; i < config.maxCount && !isReleased; i++) {
                long targetUs = config.startTime + i * interval;
                // Ends the run early when the window holds fewer than maxCount steps, e.g. endTime
                // 2.5 s with a 1 s step stops after the frame at 2 s.
                if (targetUs > config.endTime) {
                    break;
                }
                mExtractor.seekTo(targetUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                // flush drops input and output still pending for the previous target, so decoding
                // restarts from the sync frame just sought; it needs a started decoder.
                mDecoder.flush();
                Bitmap frame = decodeFrame(targetUs, info, config);
                // A null frame (released, or end of stream with no usable buffer) is skipped, but
                // its index is still consumed, so delivered indexes can have gaps.
                if (frame != null && onExtractFrameResultListener != null) {
                    onExtractFrameResultListener.onExtractFrameResult(i, info.presentationTimeUs, frame);
                }
            }
            // A release during the loop makes this false even if every frame was delivered.
            success = !isReleased;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The worker frees the codec itself, so release() need not wait for it; the finish
            // callback follows once, whether the run succeeded or threw.
            releaseCodec();
        }
        if (onExtractFrameFinishListener != null) {
            onExtractFrameFinishListener.onExtractFrameFinish(success);
        }
    }

    /**
     * 从当前位置解码，取第一帧（onlySyncFrame）或第一个不早于目标时间的帧；到结尾时取最后一帧
     */
    private Bitmap decodeFrame(long targetUs, MediaCodec.BufferInfo info, ExtractVideoFrameConfig config) {
        // Set once end of stream has been queued, so no more input is fed while the remaining
        // output drains.
        boolean inputDone = false;
        int emptyTries = 0;
        while (!isReleased) {
            if (!inputDone) {
                int inIndex = mDecoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer buffer = mDecoder.getInputBuffer(inIndex);
                    // readSampleData returns a negative size at the end of the track; that case,
                    // or a missing buffer, is sent to the decoder as end of stream.
                    int size = buffer == null ? -1 : mExtractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        mDecoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        mDecoder.queueInputBuffer(inIndex, 0, size, mExtractor.getSampleTime(), 0);
                        mExtractor.advance();
                    }
                }
            }
            int outIndex = mDecoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // Negative indexes cover the try-again timeout and the format or buffer change
            // notices; all of them count toward the empty-try limit.
            if (outIndex < 0) {
                if (++emptyTries > MAX_EMPTY_TRIES) {
                    throw new IllegalStateException("decoder timeout");
                }
                continue;
            }
            emptyTries = 0;
            boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            Bitmap bitmap = null;
            // Frames before the target are decoded but dropped; an empty buffer, such as a bare
            // end-of-stream marker, yields no image.
            if (info.size > 0 && (onlySyncFrame || eos || info.presentationTimeUs >= targetUs)) {
                Image image = mDecoder.getOutputImage(outIndex);
                if (image == null) {
                    throw new IllegalStateException("decoder gives no image");
                }
                try {
                    bitmap = transform(YuvUtils.imageToBitmap(image), config);
                } finally {
                    image.close();
                }
            }
            // The buffer goes back to the codec in every case, including after a frame was copied
            // out of it.
            mDecoder.releaseOutputBuffer(outIndex, false);
            // End of stream with no usable frame returns null.
            if (bitmap != null || eos) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * 按视频的旋转角度转正，并缩放到刚好覆盖目标尺寸
     */
    private Bitmap transform(Bitmap source, ExtractVideoFrameConfig config) {
        // At 90 or 270 degrees the frame is measured in its upright orientation, so each target
        // side is compared with the matching side.
        boolean swap = mRotation % 180 != 0;
        float width = swap ? source.getHeight() : source.getWidth();
        float height = swap ? source.getWidth() : source.getHeight();
        float scale = 1f;
        if (config.targetWidth > 0 && config.targetHeight > 0) {
            // With both sides set, the larger ratio wins; e.g. 1920x1080 at rotation 90 counts as
            // 1080x1920, and a 540x540 target gives max(0.5, 0.28125) = 0.5, so the result is
            // 540x960.
            scale = Math.max(config.targetWidth / width, config.targetHeight / height);
        } else if (config.targetWidth > 0) {
            scale = config.targetWidth / width;
        } else if (config.targetHeight > 0) {
            scale = config.targetHeight / height;
        }
        // Upright, unscaled frames are returned as decoded, without a new bitmap.
        if (mRotation % 360 == 0 && scale == 1f) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(mRotation);
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap can hand back the source itself, so the source is recycled only when a new
        // bitmap was made.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    /**
     * Synchronized so the worker and release() cannot both free the codec; nulling the fields
     * turns later calls into no-ops.
     */
    private synchronized void releaseCodec() {
        if (mDecoder != null) {
            try {
                mDecoder.stop();
            } catch (Exception ignored) {
                // 未启动时 stop 会抛异常
            }
            mDecoder.release();
            mDecoder = null;
        }
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }

    /**
     * 停止抽帧并释放解码器；可重复调用
     */
    public void release() {
        isReleased = true;
        Thread worker = mWorker;
        // Joining from the worker itself, e.g. inside a result callback, would only stall for the
        // timeout, so in that case only the flag is set.
        if (worker != null && worker != Thread.currentThread()) {
            try {
                worker.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // If the worker is still running after the 1 s wait, it frees the codec itself once its
        // loop sees the flag.
        if (worker == null || !worker.isAlive()) {
            releaseCodec();
        }
    }
}
