/*
 * Calls the sessions adapter's dispatchServersClick when a click passes the shared debounce check.
 * It holds only the adapter, because no per-row data is needed.
 */
package app.message.adapter.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.message.adapter.MessageCenterSessionsListAdapter;
import com.lib.base.listener.DebounceOnClickListener;

public final class SessionsServersClickListener implements DebounceOnClickListener {

    private final MessageCenterSessionsListAdapter adapter;

    public SessionsServersClickListener(MessageCenterSessionsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void doClick(View view) {
        adapter.dispatchServersClick(view);
    }

    @Override
    public void onClick(View v) {
        // A rejected tap is still recorded, so steady fast tapping stays ignored.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
