/*
 * Hands a click on an unread voice message to the provider's onAudioUnreadClick. It passes the
 * row's BaseViewHolder along with the animation view and message, which the plain audio listener
 * does not. onClick asks onDebounce through DebounceClickDefaults and calls doClick only when that
 * returns true; a rejected click is dropped.
 */
package app.message.adapter.click.listener;

import app.base.debounce.DebounceClickDefaults;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.base.listener.DebounceOnClickListener;
import com.nortatec.message.adapter.provider.MessageAudioItemProvider;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * For an unread incoming voice message: the provider hides the unread dot, then plays.
 */
public final class AudioUnreadClickListener implements DebounceOnClickListener {

    private final MessageAudioItemProvider provider;
    /**
     * Fixed at construction like the other fields, so each click passes this holder paired with
     * this message.
     */
    private final BaseViewHolder helper;
    private final LottieAnimationView animView;
    private final IMMessage message;

    public AudioUnreadClickListener(MessageAudioItemProvider provider, BaseViewHolder helper,
                                    LottieAnimationView animView, IMMessage message) {
        this.provider = provider;
        this.helper = helper;
        this.animView = animView;
        this.message = message;
    }

    @Override
    public final void doClick(View view) {
        provider.onAudioUnreadClick(helper, animView, message, view);
    }

    @Override
    public void onClick(View v) {
        // This is the only path to doClick, so a click inside the debounce window never reaches
        // the provider.
        DebounceClickDefaults.onClick(this, v);
    }

    @Override
    public boolean onDebounce() {
        return DebounceClickDefaults.onDebounce(this);
    }
}
