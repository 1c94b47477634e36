/*
 * An enum singleton ThreadFactory. It names threads "JDThread #1", "JDThread #2" and so on from
 * one shared atomic counter, and gives them normal priority.
 */
package com.nortatec.lib.basekit.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池使用的线程工厂
 */
public class JDThreadFactory {

    public enum DEFAULT_FACTORY implements ThreadFactory {
        INSTANCE;

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, "JDThread #" + mCount.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }
}
