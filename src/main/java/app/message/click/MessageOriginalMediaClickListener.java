/*
 * Sends a debounced tap to the media activity's onCloseClick, using the activity held from
 * construction.
 */
package app.message.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.message.activity.MessageOriginalMediaActivity;
import com.lib.base.listener.DebounceOnClickListener;

public final class MessageOriginalMediaClickListener implements DebounceOnClickListener {

    private final MessageOriginalMediaActivity activity;

    public MessageOriginalMediaClickListener(MessageOriginalMediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.onCloseClick(view);
    }

    @Override
    public void onClick(View v) {
        // A rejected tap still writes its time into the shared history, so repeated quick taps
        // keep being ignored.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
