package com.nortatec.message.adapter.model;

import com.lib.base.model.BaseModel;

/**
 * Data holder for an auction message card, read from the message's remote extension.
 * auction_id is kept as a string so numeric and string ids both survive parsing.
 */
public class AuctionMessageModel extends BaseModel {
    public String auction_id;
    public String auction_no;
    public String title;
    public String cover;
    public String price;
    public String chatType;

    public String getAuction_id() {
        return auction_id;
    }

    public String getAuction_no() {
        return auction_no;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getChatType() {
        return chatType;
    }
}
