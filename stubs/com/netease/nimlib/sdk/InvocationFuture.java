// Stand-in for the NetEase NIM IM SDK's InvocationFuture (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
