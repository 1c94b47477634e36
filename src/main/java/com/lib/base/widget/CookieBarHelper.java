/*
 * Shows CookieBar notices for an activity and records each one in a map keyed by the activity's
 * simple class name. Tapping the action removes that record and then runs the caller's
 * AuctionClick. isShowing reports whether any record remains, so a bar that ends by its duration
 * still counts.
 */
package com.lib.base.widget;

import androidx.annotation.NonNull;

import com.lib.base.base.BaseActivity;
import com.lib.base.widget.dialog.DialogHelper;
import com.xuexiang.xui.widget.popupwindow.bar.CookieBar;

import java.util.HashMap;

public class CookieBarHelper {

    public static volatile CookieBarHelper mSingleton;
    public HashMap<String, CookieBar> hashMap;

    /**
     * Double-checked locking on the volatile field; the lock object is DialogHelper.class.
     */
    public static CookieBarHelper getInstance() {
        if ( mSingleton == null ) {
            synchronized ( DialogHelper.class ) {
                if ( mSingleton == null ) {
                    mSingleton = new CookieBarHelper();
                }
            }
        }
        return mSingleton;
    }

    public CookieBarHelper(){
        this.hashMap = new HashMap<>();
    }

    /**
     * Keyed by simple class name, so every instance of one activity class shares a single entry; a
     * key mapped to null is left in place.
     */
    private void removeCookieBar( @NonNull BaseActivity toRemove){
        String toRemoveName = toRemove.getClass().getSimpleName();
        if (hashMap.containsKey(toRemoveName)){
            CookieBar cookieBar = hashMap.get(toRemoveName);
            if (cookieBar != null){
                hashMap.remove(toRemoveName);
            }
        }
    }

    /**
     * Counts records rather than bars visible on screen, because only an action tap removes a
     * record.
     */
    public boolean isShowing(){
        return hashMap.size() > 0;
    }

    public void showCookieBar( @NonNull BaseActivity activity,
                               String message,
                               String action,
                               int backgroundColor,
                               int actionColor,
                               int duration,
                               AuctionClick auctionClick
    ){
        CookieBar bar = CookieBar.builder(activity)
                        .setMessage(message)
                        .setDuration(duration)
                        .setBackgroundColor(backgroundColor)
                        .setActionColor(actionColor)
                        .setAction(action, view -> {
                            // The record is removed before doClick runs, so the callback already
                            // sees isShowing updated.
                            removeCookieBar(activity);
                            auctionClick.doClick();
                        })
                        .show();
        // A newer bar for the same activity class replaces the earlier record.
        hashMap.put(activity.getClass().getSimpleName(),bar);
    }

    public interface AuctionClick{
        void doClick();
    }
}
