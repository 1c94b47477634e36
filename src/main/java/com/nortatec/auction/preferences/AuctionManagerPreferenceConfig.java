/*
 * Store name and key used by the auction preferences class.
 */
package com.nortatec.auction.preferences;

public interface AuctionManagerPreferenceConfig {

    String SP_NAME = "AuctionManagerModule";

    String KEY_FIRST_ENTRY = "first_entry";
}
