package com.lib.base.log;

import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogManager {

    private LogManager() {
    }

    /**
     * Holder class defers creating INSTANCE until getInstance first runs; JVM class initialisation
     * makes that creation happen once, even across threads.
     */
    public static class InstanceHolder {
        public static final LogManager INSTANCE = new LogManager();
    }

    public static LogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(final boolean debug) {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // (Optional) Whether to show thread info or not
                .methodCount(0)         // (Optional) How many method line to show
                .methodOffset(0)        // (Optional) Hides internal method calls up to offset
                .logStrategy(new LogcatLogStrategy()) // (Optional) Changes the log strategy to print out
                .tag("JadeToB")   // (Optional) Global tag for every log
                .build();

        LogUtils.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return debug;
            }
        });
    }
}
