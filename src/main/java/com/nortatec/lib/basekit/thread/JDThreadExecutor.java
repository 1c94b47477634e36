/*
 * Provides a shared pool for parallel background work, sized from the CPU count with a bounded
 * queue of 128. Access follows the same pattern as the serial executor. getInstance builds the
 * object lazily with double-checked locking, and the execute and submit wrappers print and swallow
 * rejection, with submit returning null in that case. New tasks fill the core threads first, then
 * the queue, then extra threads up to the maximum, and only then are rejected.
 */
package com.nortatec.lib.basekit.thread;

import androidx.annotation.Nullable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JDThreadExecutor {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The result always falls between 2 and 4. For example, 8 CPUs gives min(7,4)=4 and then 4,
     * while 2 CPUs gives min(1,4)=1, which is raised to 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this is 17. For any CPU count this is at least 3 and never below the core size.
     */
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * Because the queue is static, every instance built through the public constructor shares this
     * one queue.
     */
    public static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);

    /**
     * Volatile keeps the double-checked locking in getInstance from publishing a partly built
     * object.
     */
    public volatile static JDThreadExecutor instance;
    public ThreadPoolExecutor threadPoolExecutor;

    public JDThreadExecutor(){
        // No rejection handler is passed, so the default abort policy throws once the queue and
        // threads are full. With 8 CPUs that happens after 4 core tasks, 128 queued tasks and 13
        // extra threads, which is 145 tasks in flight.
        threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                sPoolWorkQueue,
                JDThreadFactory.DEFAULT_FACTORY.INSTANCE
        );
        // Core threads also end after 30 idle seconds, so an unused pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public static JDThreadExecutor getInstance(){
        if (instance == null) {
            synchronized (JDThreadExecutor.class) {
                if (instance == null){
                    instance = new JDThreadExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * A rejected command is printed and dropped, and it never runs.
     */
    public void execute(Runnable command) {
        try {
            threadPoolExecutor.execute(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ThreadPoolExecutor getExecutor() {
        return threadPoolExecutor;
    }

    /**
     * Returns null when the pool rejects the task.
     */
    @Nullable
    public Future<?> submit(Runnable task) {
        try {
            return  threadPoolExecutor.submit(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public <T> Future<T> submit(Callable<T> task) {
        try {
            return  threadPoolExecutor.submit(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public <T> Future<T> submit(Runnable task, T result) {
        try {
            return  threadPoolExecutor.submit(task, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
