/*
 * Module name passed to OSSManager to build auction upload addresses.
 */
package com.nortatec.auction.manager;

/**
 * oss 上传配置
 */

public interface AuctionOssConfig{

    String OSS_MODULE_AUCTION = "auction";

}
