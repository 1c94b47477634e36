/*
 * Singleton for app-wide settings stored in one private SharedPreferences file, with typed getters
 * and setters for the start time, environment flag, user info string and notification-suggested
 * flag. BasePreferences does the reads and writes and calls back for the file name and a context.
 * The context is kept in a static weak reference that every caller shares, and the application is
 * used when that reference is unset or cleared.
 */
package com.lib.base.preferences;

import lib.core.shared.env.AppEnvironmentFlags;

import android.content.Context;

import com.lib.base.base.Applications;

import java.lang.ref.WeakReference;

/**
 * 应用级的sharedpreference
 */
public class AppPreference extends BasePreferences implements AppPreferenceConfig {

    /**
     * Same text as AppPreferenceConfig.APP_SP_NAME, but getSpName returns this constant.
     */
    public static final String SP_NAME = "NortaTecCom";
    /**
     * Held weakly so the singleton does not keep a passed Activity or other context from being
     * collected.
     */
    public static WeakReference<Context> mContext;

    /**
     * The instance is created when the holder class is first initialized, which the JVM does
     * lazily and once.
     */
    public static class SingleTonHolder {
        public static final AppPreference PREFERENCES = new AppPreference();

        public static AppPreference instance() {
            return PREFERENCES;
        }
    }

    private AppPreference() {
    }

    public static AppPreference getInstance() {
        return SingleTonHolder.instance();
    }

    /**
     * Each call replaces the context used by every holder of the singleton, not just this
     * caller's.
     */
    public static AppPreference getInstance(Context context) {
        mContext = new WeakReference<>(context);
        return SingleTonHolder.instance();
    }

    @Override
    public Context getContext() {
        // The application is used while no context has been set or the set one has been
        // cleared. Otherwise the context held by the weak reference is returned.
        Context context = mContext == null ? null : mContext.get();
        if (context == null) {
            return Applications.getApplication();
        }
        return context;
    }

    @Override
    public String getSpName() {
        return SP_NAME;
    }

    /**
     * Returns 0 when no start time was ever saved.
     */
    public long getApplicationStartTime() {
        return getLong(KEY_TIME_INFO, 0);
    }

    public void saveApplicationStartTime(long time) {
        putLong(KEY_TIME_INFO, time);
    }

    /**
     * Returns the default from AppEnvironmentFlags until saveAppEnvironment stores a value.
     */
    public boolean getAppEnvironment() {
        return getBoolean(KEY_APP_ENVIRONMENT, AppEnvironmentFlags.getDefaultEnvironment());
    }

    public void saveAppEnvironment(boolean isProduction) {
        putBoolean(KEY_APP_ENVIRONMENT, isProduction);
    }

    public String getUserInfo() {
        return getString(KEY_USER_INFO, "");
    }

    public void saveUserInfo(String userInfo) {
        putString(KEY_USER_INFO, userInfo);
    }

    public boolean getAppNotificationSuggested() {
        return getBoolean(APP_NOTIFICATION_SUGGESTED, false);
    }

    public void saveAppNotificationSuggested(boolean suggested) {
        putBoolean(APP_NOTIFICATION_SUGGESTED, suggested);
    }
}
