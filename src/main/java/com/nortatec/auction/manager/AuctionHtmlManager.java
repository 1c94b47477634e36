/*
 * Holds fixed addresses of the auction web pages (main, publish, details), all under one host with
 * hash-based routes.
 */
package com.nortatec.auction.manager;

/**
 * h5页面管理类
 */

public class AuctionHtmlManager {
    public static final String AUCTION_MAIN = "http://test-auction.example/#/";
    public static final String AUCTION_PUBLISH = "http://test-auction.example/#/publish";
    public static final String AUCTION_DETAIL = "http://test-auction.example/#/details";
}
