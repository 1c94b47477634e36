/*
 * Delivers messages on the main looper to an owner held only through a weak reference, so a queued
 * message does not keep the owner reachable; once the owner has been collected, each message is
 * dropped without error.
 */
package com.lib.base.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有宿主的 Handler，宿主被回收后消息不再分发
 */
public class JDWeakHandler<T extends JDHandlerInterface> extends Handler {

    private final WeakReference<T> mOwner;

    public JDWeakHandler(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Null after the owner has been garbage-collected, in which case the message is discarded.
        T owner = mOwner.get();
        if (owner != null) {
            owner.dealMessage(msg);
        }
    }
}
