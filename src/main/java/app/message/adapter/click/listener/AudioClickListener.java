/*
 * Hands a click on a voice-message row to the provider's onAudioClick. onClick goes through
 * DebounceClickDefaults, and a click is dropped there unless onDebounce accepts it. Only an
 * accepted click reaches doClick, which passes the animation view, the message and the clicked
 * view.
 */
package app.message.adapter.click.listener;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.lib.base.listener.DebounceOnClickListener;
import com.nortatec.message.adapter.provider.MessageAudioItemProvider;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The message and animation view are fixed when this is built; a rebound row gets a new listener.
 */
public final class AudioClickListener implements DebounceOnClickListener {

    private final MessageAudioItemProvider provider;
    private final LottieAnimationView animView;
    private final IMMessage message;

    public AudioClickListener(MessageAudioItemProvider provider, LottieAnimationView animView, IMMessage message) {
        this.provider = provider;
        this.animView = animView;
        this.message = message;
    }

    @Override
    public final void doClick(View view) {
        provider.onAudioClick(animView, message, view);
    }

    @Override
    public void onClick(View v) {
        DebounceClickDefaults.onClick(this, v);
    }

    /**
     * Shares one click history with every listener that uses these defaults, so a recent click
     * elsewhere can block this one.
     */
    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
