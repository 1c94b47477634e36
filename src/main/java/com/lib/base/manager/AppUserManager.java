/*
 * Keeps the signed-in user's info for the whole process, as one shared instance. getUserInfo loads
 * it lazily from preferences as JSON and caches it, and saveUserInfo writes both the cache and the
 * stored copy. Most permission checks go through merchantNoNull or accountNoNull first, then read
 * one numeric flag from the merchant or account and treat a value above zero as granted. logout
 * marks the flag and stores null through saveUserInfo.
 */
package com.lib.base.manager;

import com.lib.base.bean.AppUserInfo;
import com.lib.base.preferences.AppPreference;
import com.lib.base.utils.JSONUtils;
import com.lib.base.utils.Utils;

public class AppUserManager {

    public final static String AUCTION = "auction";
    public final static String SVIDEO = "svideo";

    public boolean isLogout;

    public static AppUserManager instance;

    public AppUserInfo appUserInfo;

    /**
     * Created lazily; the second null check inside the lock stops two threads that both passed the
     * first check from each building an instance.
     */
    public static AppUserManager getInstance() {
        if (instance == null) {
            synchronized (AppUserManager.class) {
                if (instance == null) {
                    instance = new AppUserManager();
                }
            }
        }
        return instance;
    }

    public boolean merchantNoNull() {
        return !Utils.isEmpty(getUserInfo()) && !Utils.isEmpty(getUserInfo().getMerchant());
    }

    public boolean accountNoNull() {
        return !Utils.isEmpty(getUserInfo()) && !Utils.isEmpty(getUserInfo().getAccount());
    }

    public boolean hasJurisdiction(String jurisdiction) {
        // The argument must be non-null because equals is called on it; any string other than the
        // two constants returns false.
        if (jurisdiction.equals(AUCTION)) {
            return hasAuctionJurisdiction();
        } else if (jurisdiction.equals(SVIDEO)) {
            return hasVideoJurisdiction();
        }
        return false;
    }

    public boolean hasAuctionJurisdiction() {
        return merchantNoNull() && getUserInfo().getMerchant().getAuction() > 0;
    }

    public boolean hasVideoJurisdiction() {
        return merchantNoNull() && getUserInfo().getMerchant().getVideo() > 0;
    }

    public boolean hasLiveJurisdiction() {
        return merchantNoNull() && getUserInfo().getMerchant().getLive_goods() > 0;
    }

    public boolean hasGeneralizeJurisdiction() {
        return merchantNoNull() && getUserInfo().getMerchant().getUser_upgrade() > 0;
    }

    public boolean accountIsEnable(){
        return merchantNoNull() && getUserInfo().getMerchant().getStatus() > 0;
    }

    public boolean isLogin(){
        return getUserInfo() != null;
    }

    /**
     * A merchant record that exists but has id 0 counts as a new user.
     */
    public boolean isNewUser() {
        return merchantNoNull() && getUserInfo().getMerchant().getId() == 0;
    }

    public boolean isMain(){
        return accountNoNull() && getUserInfo().getAccount().getIs_main() > 0;
    }

    public boolean isVip(){
        return merchantNoNull() && getUserInfo().getMerchant().getUser_upgrade() > 0;
    }

    public boolean hasFixedPriceJurisdiction() {
        return merchantNoNull() && getUserInfo().getMerchant().getFixed() > 0;
    }

    /**
     * True only when all five merchant flags are above zero; for example, auction 1 with video 0
     * gives false.
     */
    public boolean openService() {
        return merchantNoNull() && getUserInfo().getMerchant().getAuction() > 0
                && getUserInfo().getMerchant().getVideo() > 0
                && getUserInfo().getMerchant().getLive_goods() > 0
                && getUserInfo().getMerchant().getLive_discern() > 0
                && getUserInfo().getMerchant().getOrdinary() > 0;
    }

    public boolean isBiz(){
        return merchantNoNull() && getUserInfo().getMerchant().getAccount_status() == 4;
    }

    public boolean isLogout() {
        return isLogout;
    }

    public void setLogout(boolean logout) {
        isLogout = logout;
    }

    /**
     * isLogout stays true until setLogout(false) is called.
     */
    public void logout() {
        isLogout = true;
        saveUserInfo(null);
    }

    public AppUserInfo getUserInfo() {
        // A null cache is not remembered as empty, so every call made while no user is cached
        // reads and parses the stored string again.
        if (appUserInfo != null) {
            return appUserInfo;
        }
        String userInfo = AppPreference.getInstance().getUserInfo();
        appUserInfo = JSONUtils.toBean(userInfo, AppUserInfo.class);
        return appUserInfo;
    }

    public void saveUserInfo(AppUserInfo userInfo) {
        // The cache is set before persisting, so later getUserInfo calls return this object
        // without parsing the preference.
        appUserInfo = userInfo;
        String json = JSONUtils.toJSONString(userInfo);
        AppPreference.getInstance().saveUserInfo(json);
    }

}
