// Stand-in for the NetEase NIM IM SDK's futures (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * Result of one request. The callback always runs on the main thread, after the call that set
 * it has returned, the way the SDK answers from its own thread.
 */
public class LocalFuture<T> implements AbortableFuture<T> {
    private boolean done;
    private boolean posted;
    private boolean ran;
    private boolean aborted;
    private T result;
    private int code;
    private Throwable exception;
    private RequestCallback<T> callback;

    static <T> LocalFuture<T> success(T result) {
        LocalFuture<T> future = new LocalFuture<>();
        future.finish(200, result, null);
        return future;
    }

    static <T> LocalFuture<T> failed(int code) {
        LocalFuture<T> future = new LocalFuture<>();
        future.finish(code, null, null);
        return future;
    }

    synchronized void finish(int code, T result, Throwable exception) {
        if (done) {
            return;
        }
        this.done = true;
        this.code = code;
        this.result = result;
        this.exception = exception;
        schedule();
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        schedule();
    }

    @Override
    public synchronized boolean abort() {
        if (ran || aborted) {
            return false;
        }
        aborted = true;
        return true;
    }

    private void schedule() {
        if (done && callback != null && !posted) {
            posted = true;
            final RequestCallback<T> cb = callback;
            LocalIM.get().post(() -> {
                synchronized (LocalFuture.this) {
                    if (aborted) {
                        return;
                    }
                    ran = true;
                }
                if (exception != null) {
                    cb.onException(exception);
                } else if (code == 200) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailed(code);
                }
            });
        }
    }
}
