/*
 * A new instance per call owns the extractor, both codecs and the muxer. process checks the paths
 * and times; run then prepares, transcodes the video, copies the audio, stops the muxer, and
 * releases everything in a finally block. Decoder input, decoder output and encoder output are
 * serviced in turn in one loop on the calling thread, with decoded frames passing through Bitmaps
 * between the codecs. The muxer starts only when the encoder reports its output format, taking
 * both tracks at that moment, and audio samples are written after all the video, from a second
 * extractor.
 */
package com.nortatec.lib.videoeditor.cut.processor;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.nortatec.lib.videoeditor.Utils;
import com.nortatec.lib.videoeditor.YuvUtils;
import com.nortatec.lib.videoeditor.cut.VideoCutAsyncTask;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 裁剪视频：解码 [start, end] 区间的视频帧，缩放到输出尺寸后按目标码率、帧率重新编码为 H.264，
 * 音频轨按原样复制同一区间；旋转写入 MP4 的方向信息（原视频角度加上 degrees）。
 * 在调用线程上同步执行，线程被中断（任务取消）时抛出 InterruptedException。
 */
public class VideoCutProcessor {

    private static final String OUTPUT_MIME = "video/avc";
    private static final long TIMEOUT_US = 10_000;
    /**
     * 连续这么多轮没有任何进展即认为编解码器卡住（约 5 秒）
     */
    private static final int MAX_EMPTY_TRIES = 500;
    /**
     * Used when the caller gives no positive bitrate or frame rate.
     */
    private static final int DEFAULT_BITRATE = 4_992_000;
    private static final int DEFAULT_FRAME_RATE = 24;

    private final VideoCutAsyncTask.Processor mParams;
    private final VideoProgressListener mListener;
    private final long mStartUs;
    private final long mEndUs;

    private MediaExtractor mExtractor;
    private MediaCodec mDecoder;
    private MediaCodec mEncoder;
    private MediaMuxer mMuxer;
    private MediaFormat mAudioFormat;
    private int mAudioTrack = -1;
    /**
     * Muxer track indices stay -1 until the encoder reports its output format; mMuxerAudioTrack
     * also stays -1 when the source has no audio.
     */
    private int mMuxerVideoTrack = -1;
    private int mMuxerAudioTrack = -1;
    private boolean isMuxerStarted;
    private boolean isEncodeDone;
    private int mWidth;
    private int mHeight;
    /**
     * Time of the last frame sent to the encoder; the end-of-stream buffer reuses it, and it is 0
     * if no frame was sent.
     */
    private long mLastInputPtsUs;
    private final MediaCodec.BufferInfo mEncodeInfo = new MediaCodec.BufferInfo();

    private VideoCutProcessor(VideoCutAsyncTask.Processor params, VideoProgressListener listener) {
        this.mParams = params;
        this.mListener = listener;
        // A negative start is treated as 0. Multiplying by 1000L converts milliseconds to
        // microseconds in long arithmetic, e.g. 1500 ms becomes 1 500 000 us.
        this.mStartUs = Math.max(0, params.startTimeMs) * 1000L;
        this.mEndUs = params.endTimeMs * 1000L;
    }

    public static void process(VideoCutAsyncTask.Processor params, VideoProgressListener listener) throws Exception {
        if (TextUtils.isEmpty(params.inputPath) || TextUtils.isEmpty(params.outputPath)) {
            throw new IllegalArgumentException("input or output path is empty");
        }
        if (params.endTimeMs <= params.startTimeMs) {
            throw new IllegalArgumentException("end time must be after start time");
        }
        new VideoCutProcessor(params, listener).run();
    }

    private void run() throws Exception {
        try {
            prepare();
            transcodeVideo();
            copyAudio();
            // Cleared before stop so release does not stop the muxer a second time; if an earlier
            // step throws, the flag stays set and release stops the muxer instead.
            isMuxerStarted = false;
            mMuxer.stop();
            publishProgress(1f);
        } finally {
            release();
        }
    }

    private void prepare() throws IOException {
        mExtractor = new MediaExtractor();
        mExtractor.setDataSource(mParams.inputPath);
        int videoTrack = Utils.getExtractorMediaTrackIndex(mExtractor, "video/");
        if (videoTrack < 0) {
            throw new IOException("no video track: " + mParams.inputPath);
        }
        // The audio track is only remembered here; mExtractor selects just the video track, and
        // copyAudio reads audio through its own extractor.
        mAudioTrack = Utils.getExtractorMediaTrackIndex(mExtractor, "audio/");
        mAudioFormat = mAudioTrack >= 0 ? mExtractor.getTrackFormat(mAudioTrack) : null;
        MediaFormat inFormat = mExtractor.getTrackFormat(videoTrack);
        // The rotation changes only the orientation hint, not the encoded frame size.
        int rotation = Utils.getVideoRotation(inFormat, mParams.inputPath);

        // 编码器要求偶数宽高
        mWidth = (mParams.outWidth > 0 ? mParams.outWidth : inFormat.getInteger(MediaFormat.KEY_WIDTH)) & ~1;
        // For example, 721 & ~1 = 720. The source size is used when the caller's width or height
        // is 0 or less.
        mHeight = (mParams.outHeight > 0 ? mParams.outHeight : inFormat.getInteger(MediaFormat.KEY_HEIGHT)) & ~1;

        mDecoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
        // Requesting the flexible YUV format lets getOutputImage and getInputImage return Image
        // objects that YuvUtils can convert.
        inFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        mDecoder.configure(inFormat, null, null, 0);
        mDecoder.start();

        MediaFormat outFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, mWidth, mHeight);
        outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        outFormat.setInteger(MediaFormat.KEY_BIT_RATE, mParams.bitrate > 0 ? mParams.bitrate : DEFAULT_BITRATE);
        outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate());
        outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mEncoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
        mEncoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mEncoder.start();

        mMuxer = new MediaMuxer(mParams.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Adds the caller's degrees to the source rotation and normalises the sum into 0..359: 90
        // + (-180) = -90, then (-90 % 360 + 360) % 360 = 270.
        mMuxer.setOrientationHint(((rotation + mParams.degrees) % 360 + 360) % 360);

        mExtractor.selectTrack(videoTrack);
        // Seeks to the key frame at or before the start so decoding begins on a decodable frame;
        // frames before the start are decoded and then dropped.
        mExtractor.seekTo(mStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    private int frameRate() {
        return mParams.frameRate > 0 ? mParams.frameRate : DEFAULT_FRAME_RATE;
    }

    private void transcodeVideo() throws Exception {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // At the default 24 fps, this is 41 666 us between kept frames.
        long frameIntervalUs = 1_000_000L / frameRate();
        long lastFramePtsUs = Long.MIN_VALUE;
        boolean inputDone = false;
        boolean decodeDone = false;
        int emptyTries = 0;
        while (!isEncodeDone) {
            checkCancelled();
            boolean progressed = false;
            if (!inputDone) {
                int inIndex = mDecoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    progressed = true;
                    ByteBuffer buffer = mDecoder.getInputBuffer(inIndex);
                    int size = buffer == null ? -1 : mExtractor.readSampleData(buffer, 0);
                    long sampleTime = mExtractor.getSampleTime();
                    // Input ends at the first sample past the end time or when the extractor runs
                    // out; the empty buffer carries the end-of-stream flag to the decoder.
                    if (size < 0 || sampleTime > mEndUs) {
                        mDecoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        mDecoder.queueInputBuffer(inIndex, 0, size, sampleTime, 0);
                        mExtractor.advance();
                    }
                }
            }
            if (!decodeDone) {
                int outIndex = mDecoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    progressed = true;
                    boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    long pts = info.presentationTimeUs;
                    // 丢掉区间外的帧，并按目标帧率抽稀
                    boolean take = info.size > 0 && pts >= mStartUs && pts <= mEndUs
                            && (lastFramePtsUs == Long.MIN_VALUE || pts - lastFramePtsUs >= frameIntervalUs);
                    Bitmap frame = null;
                    if (take) {
                        // The image belongs to the output buffer, so it is copied into a Bitmap
                        // and closed before that buffer is released.
                        Image image = mDecoder.getOutputImage(outIndex);
                        if (image == null) {
                            throw new IllegalStateException("decoder gives no image");
                        }
                        try {
                            frame = YuvUtils.imageToBitmap(image);
                        } finally {
                            image.close();
                        }
                    }
                    mDecoder.releaseOutputBuffer(outIndex, false);
                    if (frame != null) {
                        // Encoder timestamps are shifted so the output starts at 0.
                        encodeFrame(frame, pts - mStartUs);
                        // The mark advances by one interval rather than jumping to pts, but never
                        // falls more than one interval behind. For 30 fps input at 24 fps, frames
                        // at 0, 66 666, 100 000 and 133 333 us are kept while the mark moves 0, 41
                        // 666, 83 332, 124 998.
                        lastFramePtsUs = lastFramePtsUs == Long.MIN_VALUE
                                ? pts : Math.max(lastFramePtsUs + frameIntervalUs, pts - frameIntervalUs);
                        publishProgress((pts - mStartUs) / (float) (mEndUs - mStartUs));
                    }
                    if (eos) {
                        decodeDone = true;
                        // The encoder's end-of-stream buffer reuses the time of the last queued
                        // frame.
                        queueEncoderInput(null, mLastInputPtsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }
            }
            // The encoder is drained every round, and this is what ends the loop: drainEncoder
            // sets isEncodeDone when it sees the encoder's end-of-stream output.
            progressed |= drainEncoder();
            // Any decoder input, decoder output or encoder output in a round resets the counter;
            // only rounds with none of these count toward the limit.
            if (progressed) {
                emptyTries = 0;
            } else if (++emptyTries > MAX_EMPTY_TRIES) {
                throw new IllegalStateException("codec timeout");
            }
        }
        // The encoder reached its end without ever reporting an output format, so the muxer never
        // started and nothing was written.
        if (!isMuxerStarted) {
            throw new IllegalStateException("no video frame encoded");
        }
    }

    private void encodeFrame(Bitmap frame, long ptsUs) throws Exception {
        // Scales only when the decoded size differs from the output size; both bitmaps are
        // recycled once their pixels have been copied into the encoder.
        Bitmap scaled = frame.getWidth() == mWidth && frame.getHeight() == mHeight
                ? frame : Bitmap.createScaledBitmap(frame, mWidth, mHeight, true);
        queueEncoderInput(scaled, ptsUs, 0);
        if (scaled != frame) {
            scaled.recycle();
        }
        frame.recycle();
        mLastInputPtsUs = ptsUs;
    }

    /**
     * 等到编码器有空的输入缓冲，写入一帧（frame 为 null 时只发送 flags，如结束标记）
     */
    private void queueEncoderInput(Bitmap frame, long ptsUs, int flags) throws Exception {
        int index;
        int emptyTries = 0;
        while ((index = mEncoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            checkCancelled();
            // Draining output frees encoder input buffers. The counter grows only on rounds where
            // draining produced nothing, and it is not reset when draining succeeds.
            if (!drainEncoder() && ++emptyTries > MAX_EMPTY_TRIES) {
                throw new IllegalStateException("encoder timeout");
            }
        }
        if (frame == null) {
            mEncoder.queueInputBuffer(index, 0, 0, ptsUs, flags);
            return;
        }
        ByteBuffer buffer = mEncoder.getInputBuffer(index);
        // The buffer is fetched only to learn its capacity; the frame itself is written through
        // the Image.
        int capacity = buffer == null ? 0 : buffer.capacity();
        Image image = mEncoder.getInputImage(index);
        if (image == null) {
            throw new IllegalStateException("encoder gives no input image");
        }
        YuvUtils.bitmapToImage(frame, image);
        // The reported size is the 4:2:0 frame size capped at the buffer's capacity: 1280x720
        // gives 1280·720·3/2 = 1 382 400 bytes.
        mEncoder.queueInputBuffer(index, 0, Math.min(capacity, mWidth * mHeight * 3 / 2), ptsUs, flags);
    }

    /**
     * 取出编码器已有的输出写入 MP4；编码器给出输出格式时添加轨道并启动 muxer
     *
     * @return 是否取到了输出
     */
    private boolean drainEncoder() {
        boolean progressed = false;
        while (!isEncodeDone) {
            // Non-blocking dequeue; the loop runs until the encoder has nothing more ready or has
            // signalled end of stream.
            int outIndex = mEncoder.dequeueOutputBuffer(mEncodeInfo, 0);
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            }
            progressed = true;
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // MediaMuxer takes tracks only before start, so the audio track is added here from
                // the source format even though its samples are written later.
                mMuxerVideoTrack = mMuxer.addTrack(mEncoder.getOutputFormat());
                if (mAudioFormat != null) {
                    mMuxerAudioTrack = mMuxer.addTrack(mAudioFormat);
                }
                mMuxer.start();
                isMuxerStarted = true;
            } else if (outIndex >= 0) {
                ByteBuffer data = mEncoder.getOutputBuffer(outIndex);
                if ((mEncodeInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // 编码配置已在输出格式中
                    mEncodeInfo.size = 0;
                }
                // Samples that arrive before the muxer starts are released without being written.
                if (mEncodeInfo.size > 0 && isMuxerStarted && data != null) {
                    data.position(mEncodeInfo.offset);
                    data.limit(mEncodeInfo.offset + mEncodeInfo.size);
                    mMuxer.writeSampleData(mMuxerVideoTrack, data, mEncodeInfo);
                }
                mEncoder.releaseOutputBuffer(outIndex, false);
                if ((mEncodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    isEncodeDone = true;
                }
            }
        }
        return progressed;
    }

    /**
     * 按原样复制区间内的音频采样
     */
    private void copyAudio() throws Exception {
        // No audio, or a muxer that never added an audio track, means nothing is copied.
        if (mMuxerAudioTrack < 0) {
            return;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mParams.inputPath);
            extractor.selectTrack(mAudioTrack);
            extractor.seekTo(mStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // The buffer is sized from the track's max input size, or 512 KiB when the format does
            // not give one.
            int bufferSize = mAudioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? mAudioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 512 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                checkCancelled();
                int size = extractor.readSampleData(buffer, 0);
                long sampleTime = extractor.getSampleTime();
                if (size < 0 || sampleTime > mEndUs) {
                    break;
                }
                // The sync seek can land before the start, so earlier samples are skipped; kept
                // samples are shifted to start at 0, like the video.
                if (sampleTime >= mStartUs) {
                    // The extractor's sync flag is carried over as the muxer's key-frame flag.
                    int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    info.set(0, size, sampleTime - mStartUs, flags);
                    mMuxer.writeSampleData(mMuxerAudioTrack, buffer, info);
                }
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }

    private void publishProgress(float progress) {
        if (mListener != null) {
            mListener.onProgress(Math.max(0f, Math.min(1f, progress)));
        }
    }

    private void checkCancelled() throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("video cut cancelled");
        }
    }

    private void release() {
        releaseCodec(mDecoder);
        releaseCodec(mEncoder);
        if (mExtractor != null) {
            mExtractor.release();
        }
        if (mMuxer != null) {
            try {
                // Still set only when run failed after the muxer started; stop errors are printed
                // and release still runs.
                if (isMuxerStarted) {
                    mMuxer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMuxer.release();
        }
    }

    private static void releaseCodec(MediaCodec codec) {
        if (codec == null) {
            return;
        }
        try {
            codec.stop();
        } catch (Exception ignored) {
            // 未启动时 stop 会抛异常
        }
        codec.release();
    }
}
