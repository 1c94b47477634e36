/*
 * Wraps the one-key login SDK's OneKeyLoginManager behind one shared instance. getPhoneInfo runs
 * the SDK's number pre-fetch. openLoginAuth installs the UiConfig theme and then opens the
 * authorization page. Both pass the SDK's integer code and result string to a single
 * OneKeyLoginCallback, which may be null, in which case nothing is reported.
 */
package com.nortatec;

import android.content.Context;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

public class OneKeyLogin {

    public static String TAG = "OneKeyLogin";
    public static OneKeyLogin sInstance;
    public static String getTag() {

        return TAG;
    }

    public static OneKeyLogin getInstance()
    {
        // Created on the first call and returned on every later call; the check takes no lock.
        if (sInstance==null)
            sInstance = new OneKeyLogin();

        return sInstance;
    }

    public void getPhoneInfo(OneKeyLoginCallback callback) {
        // Every pre-fetch status, success or failure, is forwarded to the caller with its code and
        // result unchanged.
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                getTag();
                String message = "预取号 code = " + code + ", result = " + result;
                if (callback != null) {
                    callback.callback(code, result);
                }
            }
        });
    }

    public void openLoginAuth(Context context, OneKeyLoginCallback callback) {
        // The theme must be set before openLoginAuth so that the page it opens uses UiConfig's
        // layout; a fresh config is built on each call.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(UiConfig.getUiConfig(context));
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                getTag();
                String message = "getOpenLoginAuthStatus code = " + code + ", result = " + result;
                // From the open-page listener only code 1003 reaches the caller and other codes
                // stop here, while the login listener below forwards every code, so one callback
                // can receive both kinds of status.
                if (code == 1003 && callback != null) {
                    callback.callback(code, result);
                }
            }
        }, new OneKeyLoginListener() {

            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                getTag();
                String message = "getOneKeyLoginStatus code = " + code + ", result = " + result;
                if (callback != null) {
                    callback.callback(code, result);
                }
            }
        });
    }
}
