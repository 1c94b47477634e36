/*
 * Holds one process-wide JPushCallback that JPushReceiver consults on push events. getInstance
 * creates the singleton lazily, using double-checked locking on the volatile field. Until
 * setJPushCallback runs, the callback stays null and the receiver skips notifying it.
 */
package com.nortatec.lib.jpush;

import com.nortatec.lib.jpush.impl.JPushCallback;

/**
 * <p/>
 * Description: 推播工具
 * <p/>
 */
public class JPushUtils {

    public static volatile JPushUtils sInstance = null;

    public JPushCallback jPushCallback;

    public static JPushUtils getInstance() {
        if (sInstance == null) {
            synchronized (JPushUtils.class) {
                if (sInstance == null) {
                    sInstance = new JPushUtils();
                }
            }
        }
        return sInstance;
    }

    public JPushCallback getJPushCallback() {
        return jPushCallback;
    }

    public void setJPushCallback(JPushCallback jPushCallback) {
        this.jPushCallback = jPushCallback;
    }

}
