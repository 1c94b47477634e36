/*
 * Runs VideoCutProcessor on the background thread with the first Processor given to execute, and
 * turns the outcome into callback calls on the main thread. A failure is stored in mException and
 * reported from onPostExecute instead of being thrown. A cancelled run goes to onCancel with the
 * output path. The callback field is read at each step, so it should be set before execute; with
 * no callback, nothing is reported.
 */
package com.nortatec.lib.videoeditor.cut;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.nortatec.lib.videoeditor.cut.processor.VideoCutProcessor;

import app.video.cut.progress.VideoCutProgressListener;

/**
 * 后台裁剪视频：按 Processor 的参数截取时间段、缩放、旋转并重新编码，
 * 通过 OnVideoCutCallback 在主线程报告开始、进度、成功、失败和取消。
 */
public class VideoCutAsyncTask extends AsyncTask<VideoCutAsyncTask.Processor, Float, String> {

    public OnVideoCutCallback mOnVideoCutCallback;
    /**
     * Written in doInBackground on the background thread and read in onPostExecute to choose
     * between onError and onSuccess.
     */
    public Exception mException;
    /**
     * Set before processing starts, so onCancel can report the target path even when the cut stops
     * midway.
     */
    public String mOutputPath;

    public VideoCutAsyncTask() {
    }

    public void setOnVideoCutCallback(OnVideoCutCallback callback) {
        this.mOnVideoCutCallback = callback;
    }

    /**
     * 处理器的进度经此进入 publishProgress
     */
    public static void dispatchProgress(VideoCutAsyncTask task, float progress) {
        // Stops publishing new progress once the task is cancelled.
        if (task != null && !task.isCancelled()) {
            task.publishProgress(progress);
        }
    }

    @Override
    protected void onPreExecute() {
        if (mOnVideoCutCallback != null) {
            mOnVideoCutCallback.onStart();
        }
    }

    @Override
    protected String doInBackground(Processor... processors) {
        try {
            // Only the first processor is used; a null or empty argument becomes a reported error
            // rather than a crash.
            if (processors == null || processors.length == 0 || processors[0] == null) {
                throw new IllegalArgumentException("no processor");
            }
            Processor processor = processors[0];
            mOutputPath = processor.outputPath;
            VideoCutProcessor.process(processor, new VideoCutProgressListener(this));
            return processor.outputPath;
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        if (mOnVideoCutCallback != null && values != null && values.length > 0) {
            mOnVideoCutCallback.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (mOnVideoCutCallback == null) {
            return;
        }
        // A null result with no stored exception still reports an error, so onSuccess only ever
        // receives a non-null path.
        if (mException != null || path == null) {
            mOnVideoCutCallback.onError(mException != null ? mException : new IllegalStateException("video cut failed"));
        } else {
            mOnVideoCutCallback.onSuccess(path);
        }
    }

    @Override
    protected void onCancelled(String path) {
        if (mOnVideoCutCallback != null) {
            // AsyncTask calls this instead of onPostExecute once the task is cancelled. An empty
            // string is passed when no path was set, which keeps the parameter non-null.
            mOnVideoCutCallback.onCancel(mOutputPath == null ? "" : mOutputPath);
        }
    }

    /**
     * 裁剪参数；时间单位为毫秒
     */
    public static class Processor {
        public String inputPath;
        public String outputPath;
        /**
         * VideoCutProcessor treats a width, height, bitrate or frame rate of 0 or less as "use the
         * source size or its default". endTimeMs must be greater than startTimeMs, or process
         * throws.
         */
        public int outWidth;
        public int outHeight;
        public int degrees;
        public int startTimeMs;
        public int endTimeMs;
        public int bitrate;
        public int frameRate;

        public Processor input(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public Processor output(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public Processor outWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public Processor outHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public Processor degrees(int degrees) {
            this.degrees = degrees;
            return this;
        }

        public Processor startTimeMs(int startTimeMs) {
            this.startTimeMs = startTimeMs;
            return this;
        }

        public Processor endTimeMs(int endTimeMs) {
            this.endTimeMs = endTimeMs;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }
    }

    /**
     * 裁剪回调，均在主线程执行
     */
    public interface OnVideoCutCallback {
        void onStart();

        /**
         * @param progress 0~1
         */
        void onProgress(float progress);

        void onSuccess(@NonNull String path);

        void onError(@NonNull Exception e);

        void onCancel(@NonNull String path);
    }
}
