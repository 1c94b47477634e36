/*
 * Full record of one fixed-price item as returned by getFPriceDetailSingle, held in public fields
 * with plain getters and setters that add no checks or copies. It groups category ids and names,
 * prices, counters, media, owner ids and status ints. It also holds nested objects:
 * attribute_data, the specifications tree of spec types and combinations, and content_img. Ints
 * default to 0 and references to null when a value is never set. So a zero or null may mean the
 * value was absent, not that it was really zero.
 */
package com.nortatec.fprice.model;

import com.lib.base.model.BaseModel;

import java.util.List;

public class FPriceDetailModel extends BaseModel {

    /**
     * Arrays such as this one, images, server_type and video are stored and returned by reference.
     * Editing an element through a getter changes this model.
     */
    public String[] active_ext;
    public int active_id;
    /**
     * Null unless set, so check it before reading its id or name.
     */
    public FPriceAttributeDataModel attribute_data;
    /**
     * Bears the same name as the cate_child_id query parameter of getGoodsSpecsListSingle.
     */
    public int cate_child_id;
    public String cate_child_name;
    public int cate_id;
    public String cate_name;
    public int click_num;
    public int collect_num;
    public String content;
    /**
     * A list of FPriceContentImageModel entries. It is null unless set, so iterate only after a
     * null check.
     */
    public List<FPriceContentImageModel> content_img;
    /**
     * Start and end times are plain strings. Nothing here parses them or checks that the start
     * comes before the end.
     */
    public String controller_end_time;
    public String controller_start_time;
    public String cover;
    public int display;
    /**
     * Amounts such as this one, market_price and shop_price are strings, so comparing or summing
     * them needs an explicit parse. BigDecimal keeps their decimal digits exact, where double
     * might not.
     */
    public String earn_money;
    public int forbid;
    public int goods_id;
    public String goods_name;
    public String goods_sn;
    public String goods_tag;
    public String[] images;
    public int is_delete;
    public int is_video;
    public String market_price;
    /**
     * 可购买最大值
     */
    public int max_num;
    public int owner_bid;
    public int owner_mid;
    public int owner_uid;
    public String reason;
    public int refundable_time;
    /**
     * 商品销售状态
     */
    public int saleStatus;
    public int sale_num;
    public String[] server_type;
    /**
     * Declared as Object, so its runtime type depends on how the response was deserialised. Check
     * it with instanceof before casting.
     */
    public Object shop_info;
    public String shop_price;
    /**
     * Holds the spec types and their combinations. Its own lists may also be null, so each level
     * needs a null check.
     */
    public FpriceSpecsModel specifications;

    public String spread;
    public int stock;
    public String[] video;


    public String[] getActive_ext() {
        return active_ext;
    }

    public int getActive_id() {
        return active_id;
    }

    public FPriceAttributeDataModel getAttribute_data() {
        return attribute_data;
    }

    public int getCate_child_id() {
        return cate_child_id;
    }

    public String getCate_child_name() {
        return cate_child_name;
    }

    public int getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public int getClick_num() {
        return click_num;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public String getContent() {
        return content;
    }

    public List<FPriceContentImageModel> getContent_img() {
        return content_img;
    }

    public String getController_end_time() {
        return controller_end_time;
    }

    public String getController_start_time() {
        return controller_start_time;
    }

    public String getCover() {
        return cover;
    }

    public int getDisplay() {
        return display;
    }

    public String getEarn_money() {
        return earn_money;
    }

    public int getForbid() {
        return forbid;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public String getGoods_tag() {
        return goods_tag;
    }

    public String[] getImages() {
        return images;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public int getIs_video() {
        return is_video;
    }

    public String getMarket_price() {
        return market_price;
    }

    public int getMax_num() {
        return max_num;
    }

    public int getOwner_bid() {
        return owner_bid;
    }

    public int getOwner_mid() {
        return owner_mid;
    }

    public int getOwner_uid() {
        return owner_uid;
    }

    public String getReason() {
        return reason;
    }

    public int getRefundable_time() {
        return refundable_time;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public int getSale_num() {
        return sale_num;
    }

    public String[] getServer_type() {
        return server_type;
    }

    public Object getShop_info() {
        return shop_info;
    }

    public String getShop_price() {
        return shop_price;
    }

    /**
     * Returns the nested model itself, so changes through it show in this record.
     */
    public FpriceSpecsModel getSpecifications() {
        return specifications;
    }

    public String getSpread() {
        return spread;
    }

    public int getStock() {
        return stock;
    }

    public String[] getVideo() {
        return video;
    }

    /**
     * Setters store the given value or reference as is, with no null check, range check or copy.
     */
    public void setActive_ext(String[] active_ext) {
        this.active_ext = active_ext;
    }

    public void setActive_id(int active_id) {
        this.active_id = active_id;
    }

    public void setAttribute_data(FPriceAttributeDataModel attribute_data) {
        this.attribute_data = attribute_data;
    }

    public void setCate_child_id(int cate_child_id) {
        this.cate_child_id = cate_child_id;
    }

    public void setCate_child_name(String cate_child_name) {
        this.cate_child_name = cate_child_name;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public void setClick_num(int click_num) {
        this.click_num = click_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_img(List<FPriceContentImageModel> content_img) {
        this.content_img = content_img;
    }

    public void setController_end_time(String controller_end_time) {
        this.controller_end_time = controller_end_time;
    }

    public void setController_start_time(String controller_start_time) {
        this.controller_start_time = controller_start_time;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setEarn_money(String earn_money) {
        this.earn_money = earn_money;
    }

    public void setForbid(int forbid) {
        this.forbid = forbid;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public void setGoods_tag(String goods_tag) {
        this.goods_tag = goods_tag;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public void setIs_video(int is_video) {
        this.is_video = is_video;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public void setOwner_bid(int owner_bid) {
        this.owner_bid = owner_bid;
    }

    public void setOwner_mid(int owner_mid) {
        this.owner_mid = owner_mid;
    }

    public void setOwner_uid(int owner_uid) {
        this.owner_uid = owner_uid;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRefundable_time(int refundable_time) {
        this.refundable_time = refundable_time;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public void setServer_type(String[] server_type) {
        this.server_type = server_type;
    }

    public void setShop_info(Object shop_info) {
        this.shop_info = shop_info;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public void setSpecifications(FpriceSpecsModel specifications) {
        this.specifications = specifications;
    }

    public void setSpread(String spread) {
        this.spread = spread;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setVideo(String[] video) {
        this.video = video;
    }
}
