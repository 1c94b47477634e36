/*
 * Holds one page of a user's auction items as returned by the list request: a total count and a
 * list of ResultBean rows. AuctionListFragment reads getResult(), which may be null, and treats a
 * null or empty list as no more data. The fields of ResultBean use the same snake_case keys as the
 * item key constants, and its getters turn null strings into empty strings so the list can bind
 * them directly.
 */
package com.nortatec.auction.entity;

import com.lib.base.bean.BaseBean;

import java.util.List;

/**
 * 用户拍卖信息实体类
 */
public class AuctionProductInfo extends BaseBean {

    /**
     * Defaults to 0 until set; nothing in this class ties it to the size of result.
     */
    public int count;
    /**
     * Stays null when unset and getResult returns it unchanged, so callers must check it, as
     * AuctionListFragment does before reading its size.
     */
    public List<ResultBean> result;

    public int getCount() {
        return count;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One auction item. Fields typed Object (current_price, weight, texture, category,
     * real_end_time, bidder_count) take whatever value the response holds; category and texture
     * get String getters, the rest come back raw.
     */
    public static class ResultBean extends BaseBean {

        /**
         * 0 until set; AuctionListFragment treats 0 or below as a bad item and will not open it.
         */
        public int auction_id;
        public String title;
        /**
         * start_price and margin_amount are double while expect_price is long and bid_increment
         * int, so only the first two can hold fractional amounts.
         */
        public double start_price;
        public Object current_price;
        public double margin_amount;
        public int bid_increment;
        public long expect_price;
        public int bid_count;
        public int seller;
        public Object weight;
        public String size;
        public Object texture;
        public Object category;
        public String detail;
        public String place;
        public String audit_content;
        public String audit_at;
        public int click_count;
        /**
         * start_time and end_time are long, while real_end_time is an untyped Object that can stay
         * null.
         */
        public long start_time;
        public long end_time;
        public Object real_end_time;
        /**
         * Holds the item's status text; Constant lists the status values used by the screens.
         */
        public String status;
        public String cover;
        public String picture;
        public String video;
        public Object bidder_count;

        public int getAuction_id() {
            return auction_id;
        }

        /**
         * Like every String getter here, turns null into an empty string so callers can use the
         * result without a null check.
         */
        public String getAudit_at() {
            return audit_at == null ? "" : audit_at;
        }

        public String getAudit_content() {
            return audit_content == null ? "" : audit_content;
        }

        public int getBid_count() {
            return bid_count;
        }

        public int getBid_increment() {
            return bid_increment;
        }

        public Object getBidder_count() {
            return bidder_count;
        }

        /**
         * Turns the stored object into text with toString, for example an Integer 3 becomes "3";
         * null gives an empty string, and getTexture works the same way.
         */
        public String getCategory() {
            return category != null ? category.toString() : "";
        }

        public int getClick_count() {
            return click_count;
        }

        public String getCover() {
            return cover == null ? "" : cover;
        }

        /**
         * Returned as the raw Object, possibly null; callers must check its type before using it
         * as a number.
         */
        public Object getCurrent_price() {
            return current_price;
        }

        public String getDetail() {
            return detail == null ? "" : detail;
        }

        public long getEnd_time() {
            return end_time;
        }

        public long getExpect_price() {
            return expect_price;
        }

        public double getMargin_amount() {
            return margin_amount;
        }

        public String getPicture() {
            return picture == null ? "" : picture;
        }

        public String getPlace() {
            return place == null ? "" : place;
        }

        public Object getReal_end_time() {
            return real_end_time;
        }

        public int getSeller() {
            return seller;
        }

        public String getSize() {
            return size == null ? "" : size;
        }

        public double getStart_price() {
            return start_price;
        }

        public long getStart_time() {
            return start_time;
        }

        public String getStatus() {
            return status == null ? "" : status;
        }

        public String getTexture() {
            return texture != null ? texture.toString() : "";
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getVideo() {
            return video == null ? "" : video;
        }

        public Object getWeight() {
            return weight;
        }

        public void setAuction_id(int auction_id) {
            this.auction_id = auction_id;
        }

        public void setAudit_at(String audit_at) {
            this.audit_at = audit_at;
        }

        public void setAudit_content(String audit_content) {
            this.audit_content = audit_content;
        }

        public void setBid_count(int bid_count) {
            this.bid_count = bid_count;
        }

        public void setBid_increment(int bid_increment) {
            this.bid_increment = bid_increment;
        }

        public void setBidder_count(Object bidder_count) {
            this.bidder_count = bidder_count;
        }

        public void setCategory(Object category) {
            this.category = category;
        }

        public void setClick_count(int click_count) {
            this.click_count = click_count;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCurrent_price(Object current_price) {
            this.current_price = current_price;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setExpect_price(long expect_price) {
            this.expect_price = expect_price;
        }

        public void setMargin_amount(double margin_amount) {
            this.margin_amount = margin_amount;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public void setReal_end_time(Object real_end_time) {
            this.real_end_time = real_end_time;
        }

        public void setSeller(int seller) {
            this.seller = seller;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setStart_price(double start_price) {
            this.start_price = start_price;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTexture(Object texture) {
            this.texture = texture;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public void setWeight(Object weight) {
            this.weight = weight;
        }
    }
}
