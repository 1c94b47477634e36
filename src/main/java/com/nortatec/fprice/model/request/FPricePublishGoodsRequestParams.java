/*
 * Holds a set of goods fields as a plain mutable object, including an id, a name, media lists,
 * pricing, stock, time strings and nested attribute, category and specification models. Every
 * field is public and most also have a getter and setter pair, so code can read or write the same
 * state either way. No method validates or converts anything. Each setter stores its argument as
 * given, including null, and each getter returns the stored value unchanged.
 */
package com.nortatec.fprice.model.request;

import com.nortatec.fprice.model.FPriceAttributeDataModel;
import com.nortatec.fprice.model.FPriceCategoryDataModel;
import com.nortatec.fprice.model.FPriceContentImageModel;
import com.nortatec.fprice.model.FpriceSpecsModel;

import java.util.List;

public class FPricePublishGoodsRequestParams {
    /**
     * Primitive int and float fields such as this one default to 0 when never set, so a stored 0
     * cannot be told apart from a value that was never assigned.
     */
    public int goods_id;
    /**
     * List fields keep whatever reference they are given, so a caller that later changes its own
     * list also changes what this object holds.
     */
    public List<String> images;
    public FPriceAttributeDataModel attribute_data;
    public FPriceCategoryDataModel cate_data;
    public String content;
    public List<FPriceContentImageModel> content_img;
    /**
     * The start and end times are plain strings. Nothing here checks their format or that the
     * start comes before the end.
     */
    public String controller_start_time;
    public String controller_end_time;
    public String cover;
    public String goods_name;
    public String goods_tag;
    public int max_num;
    public List<String> server_type;

    public String spread;
    public int stock;
    public List<String> video;
    public int refundable_time;
    /**
     * The price is a float, so decimal amounts are held with binary rounding; for example, 0.1 is
     * stored only approximately.
     */
    public float shop_price;
    public FpriceSpecsModel specifications;

    public FPriceAttributeDataModel getAttribute_data() {
        return attribute_data;
    }

    public void setAttribute_data(FPriceAttributeDataModel attribute_data) {
        this.attribute_data = attribute_data;
    }

    public FPriceCategoryDataModel getCate_data() {
        return cate_data;
    }

    public void setCate_data(FPriceCategoryDataModel cate_data) {
        this.cate_data = cate_data;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FPriceContentImageModel> getContent_img() {
        return content_img;
    }

    public void setContent_img(List<FPriceContentImageModel> content_img) {
        this.content_img = content_img;
    }

    public String getController_end_time() {
        return controller_end_time;
    }

    public void setController_end_time(String controller_end_time) {
        this.controller_end_time = controller_end_time;
    }

    public String getController_start_time() {
        return controller_start_time;
    }

    public void setController_start_time(String controller_start_time) {
        this.controller_start_time = controller_start_time;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_tag() {
        return goods_tag;
    }

    public void setGoods_tag(String goods_tag) {
        this.goods_tag = goods_tag;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Stores the caller's list without copying it, and getImages hands back that same list, so
     * edits made through either side are shared.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public int getRefundable_time() {
        return refundable_time;
    }

    public void setRefundable_time(int refundable_time) {
        this.refundable_time = refundable_time;
    }

    public List<String> getServer_type() {
        return server_type;
    }

    public void setServer_type(List<String> server_type) {
        this.server_type = server_type;
    }

    public float getShop_price() {
        return shop_price;
    }

    public void setShop_price(float shop_price) {
        this.shop_price = shop_price;
    }

    public FpriceSpecsModel getSpecifications() {
        return specifications;
    }

    public void setSpecifications(FpriceSpecsModel specifications) {
        this.specifications = specifications;
    }

    public String getSpread() {
        return spread;
    }

    public void setSpread(String spread) {
        this.spread = spread;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public List<String> getVideo() {
        return video;
    }

    public void setVideo(List<String> video) {
        this.video = video;
    }
}
