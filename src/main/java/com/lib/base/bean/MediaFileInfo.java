/*
 * Holds one selected image or video: a path, a video cover and a type flag. The string getters
 * return an empty string in place of null.
 */
package com.lib.base.bean;

/**
 * 已选的图片或视频
 */
public class MediaFileInfo extends BaseBean {

    /** 图片 */
    public static final int TYPE_IMAGE = 0;
    /** 视频 */
    public static final int TYPE_VIDEO = 1;

    public String path;
    /** 视频封面 */
    public String cover;
    /**
     * Defaults to 0, which is TYPE_IMAGE, so an unset type reads as an image. Any value other than
     * 0 or 1 makes both isImage and isVideo false.
     */
    public int type;

    public String getPath() {
        if (path == null) return "";
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCover() {
        if (cover == null) return "";
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }
}
