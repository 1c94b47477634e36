// Stand-in for the NetEase NIM IM SDK's AudioRecorder (a microphone: plain stand-in) (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.impl.LocalIM;
import com.netease.nimlib.sdk.misc.DirCacheFileType;

import java.io.File;
import java.io.IOException;

/**
 * There is no microphone here: a recording is an empty file in the audio cache whose length is
 * the time between start and end. The maximum time ends it the way the device would.
 */
public class AudioRecorder {
    private final RecordType recordType;
    private final int maxDurationSec;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File file;
    private long startTime;
    private boolean recording;
    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                callback.onRecordReachedMaxTime(maxDurationSec);
            }
        }
    };

    public AudioRecorder(Context context, RecordType recordType, int maxDurationSec, IAudioRecordCallback callback) {
        this.recordType = recordType;
        this.maxDurationSec = maxDurationSec;
        this.callback = callback;
    }

    public boolean startRecord() {
        if (recording) {
            return false;
        }
        callback.onRecordReady();
        File dir = LocalIM.get().getCacheDir(DirCacheFileType.AUDIO);
        file = new File(dir, System.currentTimeMillis() + ".aac");
        try {
            file.createNewFile();
        } catch (IOException e) {
            callback.onRecordFail();
            return false;
        }
        recording = true;
        startTime = System.currentTimeMillis();
        callback.onRecordStart(file, recordType);
        if (maxDurationSec > 0) {
            handler.postDelayed(maxTimeReached, maxDurationSec * 1000L);
        }
        return true;
    }

    public boolean isRecording() {
        return recording;
    }

    /** no sound is picked up */
    public int getCurrentRecordMaxAmplitude() {
        return 0;
    }

    public void completeRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        end(!cancel, System.currentTimeMillis() - startTime);
    }

    /** Ends a recording stopped by the maximum time; duration in seconds. */
    public void handleEndRecord(boolean success, int duration) {
        if (!recording) {
            return;
        }
        end(success, duration * 1000L);
    }

    private void end(boolean success, long lengthMs) {
        recording = false;
        handler.removeCallbacks(maxTimeReached);
        if (success) {
            callback.onRecordSuccess(file, lengthMs, recordType);
        } else {
            file.delete();
            callback.onRecordCancel();
        }
    }

    public void destroyAudioRecorder() {
        if (recording) {
            recording = false;
            handler.removeCallbacks(maxTimeReached);
            file.delete();
        }
    }
}
