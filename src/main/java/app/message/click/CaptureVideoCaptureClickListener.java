/*
 * Passes a debounced tap to the capture activity's onCaptureClick, so a fast double tap cannot
 * start two captures.
 */
package app.message.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.message.activity.CaptureVideoActivity;
import com.lib.base.listener.DebounceOnClickListener;

public final class CaptureVideoCaptureClickListener implements DebounceOnClickListener {

    private final CaptureVideoActivity activity;

    public CaptureVideoCaptureClickListener(CaptureVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.onCaptureClick(view);
    }

    @Override
    public void onClick(View v) {
        // The debounce state is shared with the cancel button and every other debounced listener.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
