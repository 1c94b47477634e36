/*
 * Relays each progress value from the video processor to the cut task through the task's static
 * dispatchProgress, pairing the value with the task held at construction.
 */
package app.video.cut.progress;

import com.nortatec.lib.videoeditor.cut.VideoCutAsyncTask;
import com.nortatec.lib.videoeditor.cut.processor.VideoProgressListener;

public final class VideoCutProgressListener implements VideoProgressListener {
    private final VideoCutAsyncTask task;

    public VideoCutProgressListener(VideoCutAsyncTask task) {
        this.task = task;
    }

    @Override
    public final void onProgress(float progress) {
        VideoCutAsyncTask.dispatchProgress(this.task, progress);
    }
}
