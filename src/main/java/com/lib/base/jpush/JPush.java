/*
 * Links or unlinks the current user's push alias with the push wrapper, using the account held by
 * AppUserManager.
 */
package com.lib.base.jpush;

import android.content.Context;

import com.nortatec.lib.jpush.JPushManager;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.manager.AppUserManager;

public class JPush {
    public static void bindAccount(Context context){
        AppUserInfo userInfo = AppUserManager.getInstance().getUserInfo();
        // Both methods return without doing anything when no user or account is loaded, so calling
        // them before login has no effect.
        if(null!=userInfo&&userInfo.getAccount()!=null) {
            JPushManager.bindAccount(context, userInfo.getAccount().getPush_alias());
        }
    }
    public static void deleteAccount(Context context){
        AppUserInfo userInfo = AppUserManager.getInstance().getUserInfo();
        if(null!=userInfo&&userInfo.getAccount()!=null) {
            JPushManager.deleteAccount(context, userInfo.getAccount().getPush_alias());
        }
    }
}
