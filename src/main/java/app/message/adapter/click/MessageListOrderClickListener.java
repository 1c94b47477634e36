/*
 * Routes a debounced tap on a message-list row to the adapter's order-click dispatcher. It carries
 * the row's model and index, fixed when the adapter builds the listener. The adapter does the real
 * work; this class only adds debouncing and binds the arguments.
 */
package app.message.adapter.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.message.adapter.MessageListAdapter;
import com.nortatec.message.http.response.MessageModel;
import com.lib.base.listener.DebounceOnClickListener;

/**
 * Same captured model and position as the system listener, but doClick calls dispatchOrderClick. A
 * stale position applies equally here.
 */
public final class MessageListOrderClickListener implements DebounceOnClickListener {
    private final MessageListAdapter adapter;
    private final MessageModel messageModel;
    /**
     * Fixed at construction, so an adapter that rebinds rows must create a new listener to pass
     * the new index.
     */
    private final int position;

    public MessageListOrderClickListener(MessageListAdapter adapter,
            MessageModel messageModel, int position) {
        this.adapter = adapter;
        this.messageModel = messageModel;
        this.position = position;
    }

    @Override
    public final void doClick(View view) {
        this.adapter.dispatchOrderClick(this.messageModel, this.position, view);
    }

    @Override
    public void onClick(View v) {
        // If the shared debounce history rejects the tap, dispatchOrderClick is not called at all.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
