// Stand-in for the NetEase NIM IM SDK's AudioPlayer (a speaker: plain stand-in) (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * There is no speaker here: playing reports prepared, then completion, or an error when the file
 * is missing. stop() interrupts a play that has not completed.
 */
public class AudioPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private OnPlayListener listener;
    private boolean playing;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            playing = false;
            if (listener != null) {
                listener.onCompletion();
            }
        }
    };

    public AudioPlayer(Context context) {
    }

    public void setDataSource(String path) {
        this.dataSource = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public void start(int audioStreamType) {
        if (playing) {
            stop();
        }
        if (dataSource == null || !new File(dataSource).exists()) {
            if (listener != null) {
                listener.onError("no such file: " + dataSource);
            }
            return;
        }
        playing = true;
        if (listener != null) {
            listener.onPrepared();
            listener.onPlaying(0);
        }
        handler.post(complete);
    }

    public void stop() {
        if (playing) {
            playing = false;
            handler.removeCallbacks(complete);
            if (listener != null) {
                listener.onInterrupt();
            }
        }
    }
}
