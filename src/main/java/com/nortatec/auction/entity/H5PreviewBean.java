/*
 * Describes a media preview: a list of items, each with cover, path and type strings, plus an
 * index. Getters never return null; getMediaList hands back a new empty list when none is set, so
 * items added to that list are not kept.
 */
package com.nortatec.auction.entity;

import com.lib.base.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于H5预览的
 */
public class H5PreviewBean extends BaseBean {
    /**
     * Plain position value; nothing here checks it against the media list size.
     */
    public int index;
    public List<MediaBean> mediaList;

    public int getIndex() {
        return index;
    }

    public List<MediaBean> getMediaList() {
        return mediaList != null ? mediaList : new ArrayList<>();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMediaList(List<MediaBean> mediaList) {
        this.mediaList = mediaList;
    }

    public static class MediaBean extends BaseBean {
        public String cover;
        public String path;
        public String type;

        public String getCover() {
            return cover == null ? "" : cover;
        }

        public String getPath() {
            return path == null ? "" : path;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
