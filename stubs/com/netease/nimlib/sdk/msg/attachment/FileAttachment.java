// Stand-in for the NetEase NIM IM SDK's FileAttachment (not served by any registry in a usable version): only the members this app calls.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

/** A message's file: kept where the sender's file lies (the stand-in has no upload). */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String fileName;
    protected String extension;
    protected long size;

    public FileAttachment(File file) {
        this.path = file.getAbsolutePath();
        this.fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        this.extension = dot >= 0 ? fileName.substring(dot + 1) : "";
        this.size = file.length();
    }

    /** the local file, or null while it is not there */
    public String getPath() {
        return path != null && new File(path).exists() ? path : null;
    }

    /** a thumbnail is the file itself in the stand-in */
    public String getThumbPath() {
        return getPath();
    }

    public String getFileName() {
        return fileName;
    }

    public String getExtension() {
        return extension;
    }

    public long getSize() {
        return size;
    }
}
