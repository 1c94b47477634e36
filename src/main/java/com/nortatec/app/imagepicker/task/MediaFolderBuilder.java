/*
 * Builds the folder objects that the load tasks return: a synthetic folder over a whole list, or
 * album folders grouped by folder id. The two negative ids mark the synthetic folders.
 */
package com.nortatec.app.imagepicker.task;

import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.data.MediaFolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把扫描结果按所在文件夹分组
 */
class MediaFolderBuilder {

    /**
     * 全部文件的文件夹的 id
     */
    static final int ALL_FOLDER_ID = -1;
    /**
     * 全部视频的文件夹的 id
     */
    static final int ALL_VIDEO_FOLDER_ID = -2;

    static MediaFolder allFolder(int folderId, String name, List<MediaFile> files) {
        // The cover is the first file, which is the newest when the list is sorted newest first;
        // an empty list gives a null cover.
        String cover = files.isEmpty() ? null : files.get(0).getPath();
        // Copies the list, so the folder does not share the caller's list.
        return new MediaFolder(folderId, name, cover, new ArrayList<>(files));
    }

    /**
     * 按文件夹分组，保持扫描顺序（文件夹按其第一个文件出现的先后）
     */
    static List<MediaFolder> groupByFolder(List<MediaFile> files) {
        // LinkedHashMap keeps the folders in the order their first file is met.
        Map<Integer, MediaFolder> folders = new LinkedHashMap<>();
        for (MediaFile file : files) {
            // Files with no folder id are grouped together under id 0.
            Integer folderId = file.getFolderId() == null ? 0 : file.getFolderId();
            MediaFolder folder = folders.get(folderId);
            if (folder == null) {
                // The first file met in a folder becomes its cover.
                folder = new MediaFolder(folderId, file.getFolderName(), file.getPath(), new ArrayList<>());
                folders.put(folderId, folder);
            }
            folder.getMediaFileList().add(file);
        }
        return new ArrayList<>(folders.values());
    }
}
