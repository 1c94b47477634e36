/*
 * Provides a process-wide serial executor, where one worker thread drains an unbounded FIFO queue
 * so tasks run one at a time in submission order. getInstance lazily builds the shared object with
 * double-checked locking, and execute and submit forward to the pool. Any exception thrown while
 * handing over a task is printed and swallowed rather than rethrown. The constructor is public, so
 * extra instances, each with its own thread, can still be created.
 */
package com.nortatec.lib.basekit.thread;

import androidx.annotation.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JDSingleThreadExecutor {

    /**
     * Volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    public volatile static JDSingleThreadExecutor instance;
    public ThreadPoolExecutor singleThreadExecutor;

    //这里的阻塞队列采用了无界的LinkedBlockingQueue
    public JDSingleThreadExecutor(){
        // With core and maximum both 1 and an unbounded queue, the queue never fills, so no second
        // thread is started and tasks are only rejected after shutdown.
        singleThreadExecutor = new ThreadPoolExecutor(
                1,
                1,
                10,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                JDThreadFactory.DEFAULT_FACTORY.INSTANCE
        );
        // An idle worker ends after 10 seconds, and the factory creates a fresh one when the next
        // task arrives.
        singleThreadExecutor.allowCoreThreadTimeOut(true);
    }

    public static JDSingleThreadExecutor getInstance(){
        if (instance == null) {
            synchronized (JDSingleThreadExecutor.class) {
                if (instance == null){
                    instance = new JDSingleThreadExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * A rejected command is dropped without running, and the caller isn't told.
     */
    public void execute(Runnable command) {
        try {
            singleThreadExecutor.execute(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared pool itself, so shutting it down stops work for every user of the
     * singleton.
     */
    public ThreadPoolExecutor getExecutor() {
        return singleThreadExecutor;
    }

    /**
     * Returns null instead of throwing on rejection, so callers must null-check before calling
     * get.
     */
    @Nullable
    public Future<?> submit(Runnable task) {
        try {
            return  singleThreadExecutor.submit(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public <T> Future<T> submit(Callable<T> task) {
        try {
            return  singleThreadExecutor.submit(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public <T> Future<T> submit(Runnable task, T result) {
        try {
            return  singleThreadExecutor.submit(task, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
