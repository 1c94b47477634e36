/*
 * Pairs a path with its index; getPath turns a null path into an empty string.
 */
package com.lib.base.bean;

/**
 * 压缩/上传后的路径，index 为原来的顺序
 */
public class PathBean extends BaseBean {

    /**
     * Reads 0 when never set.
     */
    public int index;
    public String path;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        if (path == null) return "";
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
