/*
 * Sets up the NIM instant-messaging SDK through NIMClient from values gathered in a Builder.
 * build() calls NIMClient.init with a copied LoginInfo. buildConfig() instead calls
 * NIMClient.config with the LoginInfo as given, plus any status-bar notification config. Both then
 * pass openNotification to toggleNotification, and initSDK forwards to NIMClient.initSDK. The
 * Context is held weakly; if it has been collected, either path returns without touching the SDK.
 */
package com.lib.im;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.lang.ref.WeakReference;

public class IMManager {

    /**
     * These are static entry points to the private initConfig and init methods, and Builder uses
     * them.
     */
    public static void callInitConfig(IMManager iMManager, Builder builder) {
        iMManager.initConfig(builder);
    }

    public static void callInit(IMManager iMManager, Builder builder) {
        iMManager.init(builder);
    }

    public static IMManager getInstance() {
        return SingleTonHolder.getPreferences();
    }

    /**
     * PREFERENCES is created when this holder class is first loaded through getInstance.
     */
    public static class SingleTonHolder {
        public static final IMManager PREFERENCES = new IMManager();

        public static IMManager getPreferences() {
            return PREFERENCES;
        }
    }

    private IMManager() {
    }

    private void init(Builder builder) {

        Context context = Builder.contextOf(builder);
        if (context == null) {
            return;
        }
        SDKOptions options = new SDKOptions();
        // An empty cachePath or appKey leaves that SDKOptions field at its default.
        if (!TextUtils.isEmpty(builder.cachePath)) {
            options.sdkStorageRootPath = builder.cachePath;
        }

        if (!TextUtils.isEmpty(builder.appKey)) {
            options.appKey = builder.appKey;
        }

        // Without loginInfo, null is passed to NIMClient.init.
        LoginInfo info = null;
        if (builder.loginInfo != null) {
            // A new LoginInfo is built from the account, token and app key of the given one.
            info = new LoginInfo(builder.loginInfo.getAccount(),
                    builder.loginInfo.getToken(), builder.loginInfo.getAppKey());
        }
        NIMClient.init(context, info, options);

        NIMClient.toggleNotification(builder.openNotification);
    }

    private void initConfig(Builder builder) {

        Context context = Builder.contextOf(builder);
        if (context == null) {
            return;
        }
        SDKOptions options = new SDKOptions();
        if (!TextUtils.isEmpty(builder.cachePath)) {
            options.sdkStorageRootPath = builder.cachePath;
        }

        if (!TextUtils.isEmpty(builder.appKey)) {
            options.appKey = builder.appKey;
        }
        // Only this path applies statusBarNotificationConfig; init ignores it.
        if (builder.statusBarNotificationConfig != null) {
            options.statusBarNotificationConfig = builder.statusBarNotificationConfig;
        }
        NIMClient.config(context, builder.loginInfo, options);

        NIMClient.toggleNotification(builder.openNotification);
    }

    public Builder with(Context context) {
        return new Builder(context);
    }

    public static void initSDK() {
        NIMClient.initSDK();
    }

    /****************************** Builder ***************************/
    public static class Builder {
        /**
         * Passed to NIMClient.toggleNotification by both paths; false unless set.
         */
        public boolean openNotification;
        public LoginInfo loginInfo;
        public String cachePath;
        public String appKey;
        public StatusBarNotificationConfig statusBarNotificationConfig;
        /**
         * Held weakly so the Builder does not keep the Context alive; contextOf returns null once
         * it is collected.
         */
        public WeakReference<Context> contextRef;

        public Builder(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public static Context contextOf(Builder builder) {
            return builder.getContext();
        }

        private Context getContext() {
            if (contextRef != null && contextRef.get() != null) {
                return contextRef.get();
            }
            return null;
        }

        /**
         * IMManager has no fields, so a fresh instance behaves the same as the shared one.
         */
        public void build() {
            IMManager.callInit(new IMManager(), this);
        }

        public void buildConfig() {
            IMManager.callInitConfig(new IMManager(), this);
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setLoginInfo(LoginInfo loginInfo) {
            this.loginInfo = loginInfo;
            return this;
        }

        public Builder setOpenNotification(boolean openNotification) {
            this.openNotification = openNotification;
            return this;
        }

        public Builder setStatusBarNotificationConfig(StatusBarNotificationConfig statusBarNotificationConfig) {
            this.statusBarNotificationConfig = statusBarNotificationConfig;
            return this;
        }
    }
}
