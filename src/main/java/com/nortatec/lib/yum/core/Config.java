/*
 * Immutable settings for Yum, made only through Builder. They hold a flag choosing parallel or
 * sequential increment downloads, three directory paths, and the RemoteService that does the
 * network work. Build() copies the fields without checks; Yum reads the paths as directories and
 * will not run without a RemoteService.
 */
package com.nortatec.lib.yum.core;

import com.nortatec.lib.yum.RemoteService;

/**
 * Yum 配置
 */
public class Config {

    /** true: several increment packages download at the same time; false: one after another */
    private final boolean async;
    /** APK 下载、保存目录 */
    private final String apkSavePath;
    /** 热更新包解压目录; each version gets its own sub-directory */
    private final String hotfixFilePath;
    /** 热更新包下载、保存目录 */
    private final String hotfixFileSavePath;
    /**
     * Required: Yum logs and skips checkAndUpgrade when this is null.
     */
    private final RemoteService remoteService;

    private Config(Builder builder) {
        async = builder.async;
        apkSavePath = builder.apkSavePath;
        hotfixFilePath = builder.hotfixFilePath;
        hotfixFileSavePath = builder.hotfixFileSavePath;
        remoteService = builder.remoteService;
    }

    public boolean isAsync() {
        return async;
    }

    public String getApkSavePath() {
        return apkSavePath;
    }

    public String getHotfixFilePath() {
        return hotfixFilePath;
    }

    public String getHotfixFileSavePath() {
        return hotfixFileSavePath;
    }

    public RemoteService getRemoteService() {
        return remoteService;
    }

    /**
     * Every setter returns the builder for chaining; paths that are never set stay null.
     */
    public static class Builder {
        /**
         * Increment packages download in parallel unless this is turned off.
         */
        private boolean async = true;
        private String apkSavePath;
        private String hotfixFilePath;
        private String hotfixFileSavePath;
        private RemoteService remoteService;

        public Builder setAsync(boolean async) {
            this.async = async;
            return this;
        }

        public Builder setApkSavePath(String apkSavePath) {
            this.apkSavePath = apkSavePath;
            return this;
        }

        public Builder setHotfixFilePath(String hotfixFilePath) {
            this.hotfixFilePath = hotfixFilePath;
            return this;
        }

        public Builder setHotfixFileSavePath(String hotfixFileSavePath) {
            this.hotfixFileSavePath = hotfixFileSavePath;
            return this;
        }

        public Builder setRemoteService(RemoteService remoteService) {
            this.remoteService = remoteService;
            return this;
        }

        /**
         * Each call makes a new Config from the builder's current values, so one builder can
         * produce several.
         */
        public Config Build() {
            return new Config(this);
        }
    }
}
