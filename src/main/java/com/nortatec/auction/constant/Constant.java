/*
 * Shared string keys and values for the auction screens: status values, the status filter sent by
 * each auction list tab, field keys of an auction item, and a list of category labels.
 * AuctionListFragment reads AUCTION_FRAGMENT_TAG by its tab index and uses AUCTION_ID and
 * AUCTION_INFO as navigation extras.
 */
package com.nortatec.auction.constant;

/**
 * 拍卖常量
 *
 */
public class Constant {

    public static final String ADD_IMAGE = "添加图片";
    public static final String ADD_VIDEO = "添加视频";

    public static final String AUCTION_FAILED = "failed";
    public static final String AUCTION_SUCCESS = "success";
    public static final String AUCTION_ONGOING = "ongoing";
    public static final String AUCTION_WAITING = "waiting";
    public static final String AUCTION_HISTORY = "history";
    public static final String AUCTION_PENDING = "pending";
    public static final String AUCTION_AUDITFAILED = "auditfailed";
    public static final String AUCTION_UNAUDITED = "unaudited";
    public static final String AUCTION_UNPUBLISHED = "unpublished";

    /**
     * Indexed by AuctionListFragment.index and sent as the "status" request value, so a tab index
     * must lie in 0..4; for example index 4 sends "success". Entry 0, "draft", has no matching
     * AUCTION_* constant above.
     */
    public static final String[] AUCTION_FRAGMENT_TAG = new String[]{"draft", "unaudited", "waiting", "ongoing", "success"};

    //拍品信息
    public static final String AUCTION_ID = "auction_id";
    /**
     * The key values match the ResultBean field names (this one is margin_amount), not the
     * constant names.
     */
    public static final String AUCTION_PROMISE_PRICE = "margin_amount";
    public static final String AUCTION_INCREASE_PRICE = "bid_increment";
    public static final String AUCTION_START_TIME = "start_time";
    public static final String AUCTION_PLACE = "place";
    public static final String AUCTION_IMAGES = "picture";
    public static final String AUCTION_VIDEO = "video";
    public static final String AUCTION_INFO = "auction_info";
    public static final String AUCTION_STATUS = "status";
    public static final String AUCTION_DESC = "detail";
    public static final String AUCTION_END_TIME = "end_time";
    public static final String AUCTION_START_PRICE = "start_price";
    public static final String AUCTION_TYPE = "category";
    public static final String AUCTION_WEIGHT = "weight";
    public static final String AUCTION_SIZE = "size";
    public static final String AUCTION_EXPECT_PRICE = "expect_price";
    public static final String AUCTION_COVER = "cover";
    public static final String AUCTION_TEXTURE = "texture";
    public static final String AUCTION_TITLE = "title";

    /**
     * Not final, so both the array reference and its entries can be reassigned at run time.
     */
    public static String[] publishTypeData = new String[]{
            "挂件",
            "手串/手链",
            "把件",
            "裸石",
            "项链",
            "手镯",
            "耳环/耳坠",
            "戒指",
            "首饰套装",
            "其他",
            "平安扣",
            "指环",
            "胸坠",
            "原创精品"
    };
}
