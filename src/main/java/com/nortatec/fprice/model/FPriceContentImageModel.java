/*
 * Holds a detail image's url together with its pixel width and height. The one-argument
 * constructor sets only the url, leaving width and height at zero until set.
 */
package com.nortatec.fprice.model;

import com.lib.base.model.BaseModel;

/**
 * 商品详情图片 (content_img): the url and the picture's size in pixels.
 */
public class FPriceContentImageModel extends BaseModel {

    public String url;

    public int width;

    public int height;

    public FPriceContentImageModel() {
    }

    public FPriceContentImageModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
