/*
 * Keeps the auction module's first-entry flag in a named preferences store, using the application
 * context and the store name from the implemented config. The one instance is reached through
 * getInstance, and the private constructor stops other code from creating more.
 */
package com.nortatec.auction.preferences;

import android.content.Context;

import com.lib.base.base.Applications;
import com.lib.base.preferences.BasePreferences;

public class AuctionManagerPreference extends BasePreferences implements
        AuctionManagerPreferenceConfig {

    @Override
    public Context getContext() {
        return Applications.getApplication();
    }

    @Override
    public String getSpName() {
        return SP_NAME;
    }

    /**
     * The holder's static field is built when the holder class is first used, so the instance is
     * created on the first getInstance call.
     */
    public static class SingleTonHolder {
        public static final AuctionManagerPreference PREFERENCES = new AuctionManagerPreference();

        public static AuctionManagerPreference getPreferences() {
            return PREFERENCES;
        }
    }

    public static AuctionManagerPreference getInstance() {
        return SingleTonHolder.getPreferences();
    }

    private AuctionManagerPreference() {
    }

    /*---------------- 首次进入的记录 ------------------*/
    public boolean getFirstAuctionManager() {
        // Defaults to true, so the flag reads true until false is saved.
        return getBoolean(KEY_FIRST_ENTRY, true);
    }

    public void saveFirstAuctionManager(boolean minute) {
        putBoolean(KEY_FIRST_ENTRY, minute);
    }
}
