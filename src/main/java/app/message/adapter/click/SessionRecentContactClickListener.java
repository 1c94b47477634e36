/*
 * Forwards a debounced tap on a session row to the sessions adapter's dispatchSessionClick. It
 * passes the recent-contact entry captured at construction. The contact is bound per listener, so
 * each row needs its own instance.
 */
package app.message.adapter.click;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.nortatec.message.adapter.MessageCenterSessionsListAdapter;
import com.lib.base.listener.DebounceOnClickListener;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public final class SessionRecentContactClickListener implements DebounceOnClickListener {

    private final MessageCenterSessionsListAdapter adapter;
    private final RecentContact recentContact;

    public SessionRecentContactClickListener(MessageCenterSessionsListAdapter adapter, RecentContact recentContact) {
        this.adapter = adapter;
        this.recentContact = recentContact;
    }

    @Override
    public final void doClick(View view) {
        adapter.dispatchSessionClick(recentContact, view);
    }

    @Override
    public void onClick(View v) {
        // The debounce history is a single static array shared by all debounced listeners. A tap
        // on another view can also block this one.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
