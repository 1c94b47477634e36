// Stand-in for the NetEase NIM IM SDK's VideoAttachment (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class VideoAttachment extends FileAttachment {
    private final long duration;
    private final int width;
    private final int height;
    private final String displayName;

    public VideoAttachment(File file, long duration, int width, int height, String displayName) {
        super(file);
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.displayName = displayName;
    }

    /** milliseconds */
    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
