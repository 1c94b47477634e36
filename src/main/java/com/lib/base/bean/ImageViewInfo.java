/*
 * Describes one preview item for the xui preview widget: a video address, an image address and the
 * source view's on-screen bounds. Being Parcelable, it can travel in a Bundle or Intent.
 */
package com.lib.base.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.xuexiang.xui.widget.imageview.preview.enitity.IPreviewInfo;

/**
 * 图片/视频预览项
 */
public class ImageViewInfo implements IPreviewInfo {

    /** 视频地址，图片为"" */
    public String videoUrl;
    /** 图片地址，视频为"" */
    public String url;
    /** 控件在屏幕上的位置 */
    public Rect bounds;

    public ImageViewInfo(String videoUrl, String url, Rect bounds) {
        this.videoUrl = videoUrl;
        this.url = url;
        this.bounds = bounds;
    }

    /**
     * Reads fields in the order writeToParcel writes them: videoUrl, url, then bounds. Reordering
     * either side swaps the two strings on read.
     */
    protected ImageViewInfo(Parcel in) {
        videoUrl = in.readString();
        url = in.readString();
        // Rect's own class loader is passed so the nested Rect can be unparcelled.
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor's read order.
        dest.writeString(videoUrl);
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
    }

    public static final Parcelable.Creator<ImageViewInfo> CREATOR = new Parcelable.Creator<ImageViewInfo>() {
        @Override
        public ImageViewInfo createFromParcel(Parcel source) {
            return new ImageViewInfo(source);
        }

        @Override
        public ImageViewInfo[] newArray(int size) {
            return new ImageViewInfo[size];
        }
    };
}
