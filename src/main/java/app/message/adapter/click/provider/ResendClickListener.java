package app.message.adapter.click.provider;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.lib.base.listener.DebounceOnClickListener;
import com.nortatec.message.adapter.provider.BaseMessageItemProvider;

/**
 * Keeps the message uuid, not the message, so the provider resends whatever the list holds
 * under that uuid at click time.
 */
public final class ResendClickListener implements DebounceOnClickListener {

    private final BaseMessageItemProvider provider;
    private final String msgId;

    public ResendClickListener(BaseMessageItemProvider provider, String msgId) {
        this.provider = provider;
        this.msgId = msgId;
    }

    @Override
    public final void doClick(View view) {
        provider.resendMessage(msgId, view);
    }

    @Override
    public void onClick(View v) {
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
