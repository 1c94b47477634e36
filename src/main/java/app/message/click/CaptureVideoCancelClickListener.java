/*
 * Passes a debounced tap to the capture activity's onCancelClick. The activity reference is held
 * from construction.
 */
package app.message.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.message.activity.CaptureVideoActivity;
import com.lib.base.listener.DebounceOnClickListener;

public final class CaptureVideoCancelClickListener implements DebounceOnClickListener {

    private final CaptureVideoActivity activity;

    public CaptureVideoCancelClickListener(CaptureVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.onCancelClick(view);
    }

    @Override
    public void onClick(View v) {
        // The debounce state is shared, so a capture tap just before cancel can cause the cancel
        // tap to be dropped.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
