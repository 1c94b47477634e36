// Stand-in for XUI's BannerItem (not served by any registry): only the members this app calls.
package com.xuexiang.xui.widget.banner.widget.banner;

/**
 * One banner page: its picture url.
 */
public class BannerItem {

    private String mImgUrl;

    public BannerItem setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
        return this;
    }

    public String getImgUrl() {
        return mImgUrl;
    }
}
