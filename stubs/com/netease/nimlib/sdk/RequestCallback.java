// Stand-in for the NetEase NIM IM SDK's RequestCallback (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
