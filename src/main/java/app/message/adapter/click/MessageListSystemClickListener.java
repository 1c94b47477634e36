/*
 * Sends a debounced tap on a message-list row to the adapter's system-click dispatcher. It carries
 * the model and index captured when the listener is created, and the adapter decides what the
 * click does.
 */
package app.message.adapter.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.message.adapter.MessageListAdapter;
import com.nortatec.message.http.response.MessageModel;
import com.lib.base.listener.DebounceOnClickListener;

public final class MessageListSystemClickListener implements DebounceOnClickListener {

    private final MessageListAdapter adapter;
    private final MessageModel messageModel;
    /**
     * Forwarded as is on every accepted click; this class never recomputes it.
     */
    private final int position;

    public MessageListSystemClickListener(MessageListAdapter adapter, MessageModel messageModel, int position) {
        this.adapter = adapter;
        this.messageModel = messageModel;
        this.position = position;
    }

    @Override
    public final void doClick(View view) {
        adapter.dispatchSystemClick(messageModel, position, view);
    }

    @Override
    public void onClick(View v) {
        // A rejected tap still updates the shared history.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
