/*
 * A plain holder for one image or video found by a media scan: its path, MIME type, containing
 * folder, duration and date, each with a getter and a setter.
 */
package com.nortatec.app.imagepicker.data;

/**
 * 媒体文件（图片或视频），由 MediaStore 扫描得到
 */
public class MediaFile {

    public String path;
    public String mime;
    /**
     * A boxed Integer, so unlike the other numeric fields it can be null.
     */
    public Integer folderId;
    public String folderName;
    /**
     * 视频时长，单位毫秒；图片为 0
     */
    public long duration;
    /**
     * 拍摄/添加时间，毫秒
     */
    public long dateToken;

    /**
     * The empty constructor lets the fields be filled one at a time through the setters.
     */
    public MediaFile() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public Integer getFolderId() {
        return folderId;
    }

    public void setFolderId(Integer folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDateToken() {
        return dateToken;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }
}
