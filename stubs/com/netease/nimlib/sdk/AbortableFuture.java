// Stand-in for the NetEase NIM IM SDK's AbortableFuture (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** @return true when the result had not been handed to the callback yet */
    boolean abort();
}
