package com.lib.base.store;

/**
 * 存储目录类型, each with its directory name under the storage root
 */
public enum StorageType {
    TYPE_AUDIO("audio"),
    TYPE_DATA("data"),
    TYPE_FILE("file"),
    TYPE_GIF("gif"),
    TYPE_IMAGE("image"),
    TYPE_LOG("log"),
    TYPE_TEMP("temp"),
    TYPE_THUMB("thumb"),
    TYPE_VIDEO("video");

    private final String storagePath;

    StorageType(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
