package app.message.click;

import app.debounce.DebounceClickHelper;

import android.view.View;

import com.nortatec.message.activity.MessageOriginalMediaActivity;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * Keeps the activity for as long as this listener lives. doClick forwards the view to
 * onCloseClick.
 */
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
        // Routed through DebounceClickHelper, not straight to doClick.
        DebounceClickHelper.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickHelper.onDebounce(this);
    }
}
