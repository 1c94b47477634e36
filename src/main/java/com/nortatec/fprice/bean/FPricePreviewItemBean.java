package com.nortatec.fprice.bean;

/**
 * 预览页的一项: a local or remote image/video path. A blank bean is the list's footer; equality is
 * identity.
 */
public class FPricePreviewItemBean {

    public String path;

    public boolean video;

    public boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
