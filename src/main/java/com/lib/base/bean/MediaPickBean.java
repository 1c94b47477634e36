/*
 * Holds one picked image or video's values: block and type Strings read as "" when unset, while
 * duration, length and size read 0 until their setters run.
 */
package com.lib.base.bean;

/**
 * 图片或视频选取
 */
public class MediaPickBean extends BaseBean {
    public String block;
    public String type;
    public long duration;
    public int length;

    public long size;

    public String getBlock() {
        // The public field can still be read as null directly; only this getter substitutes "".
        if(block == null) return "";

        return block;
    }

    public long getDuration() {
        return duration;
    }

    public int getLength() {
        return length;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        if(type == null) return "";
        return type;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }
}
