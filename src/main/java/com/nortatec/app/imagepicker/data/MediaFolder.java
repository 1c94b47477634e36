/*
 * One album: its id, name, cover image path and the media files it contains, all set once in the
 * constructor and read through getters.
 */
package com.nortatec.app.imagepicker.data;

import java.util.ArrayList;

/**
 * 相册（媒体文件夹）
 */
public class MediaFolder {

    public int folderId;
    public String folderName;
    /**
     * 封面，取文件夹中的第一个文件
     */
    public String folderCover;
    public ArrayList<MediaFile> mediaFileList;

    public MediaFolder(int folderId, String folderName, String folderCover, ArrayList<MediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        // A null list becomes an empty one so callers can iterate without a null check. A list
        // that is passed in is stored as it is, so later changes to it show here.
        this.mediaFileList = mediaFileList == null ? new ArrayList<>() : mediaFileList;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderCover() {
        return folderCover;
    }

    public ArrayList<MediaFile> getMediaFileList() {
        return mediaFileList;
    }
}
