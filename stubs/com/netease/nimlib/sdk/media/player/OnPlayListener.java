// Stand-in for the NetEase NIM IM SDK's OnPlayListener (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.media.player;

public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String error);

    void onPlaying(long curPosition);
}
