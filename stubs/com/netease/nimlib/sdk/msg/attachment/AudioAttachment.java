// Stand-in for the NetEase NIM IM SDK's AudioAttachment (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class AudioAttachment extends FileAttachment {
    private final long duration;

    public AudioAttachment(File file, long duration) {
        super(file);
        this.duration = duration;
    }

    /** milliseconds */
    public long getDuration() {
        return duration;
    }
}
