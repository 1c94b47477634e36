/*
 * Singleton preference store for the main module, bound to the application context and the
 * MainManagerModule file, holding the cached user approval JSON.
 */
package com.nortatec.main.preferences;

import android.content.Context;

import com.lib.base.base.Applications;
import com.lib.base.preferences.BasePreferences;

public class MainManagerPreference extends BasePreferences implements MainManagerPreferenceConfig {

    /**
     * Holder idiom: the JVM creates PREFERENCES once, when this holder class is first used.
     */
    public static class SingleTonHolder {
        public static final MainManagerPreference PREFERENCES = new MainManagerPreference();

        public static MainManagerPreference getPreferences() {
            return PREFERENCES;
        }
    }

    public static MainManagerPreference getInstance() {
        return SingleTonHolder.getPreferences();
    }

    private MainManagerPreference() {}

    @Override
    public String getSpName() {
        return SP_NAME;
    }

    @Override
    public Context getContext() {
        return Applications.getApplication();
    }

    //---user info-->>
    public String getUserApproveManager() {
        // Returns an empty string when nothing is stored, which MainServiceImp treats as a signal
        // to fetch from the network.
        return getString(KEY_USER_APPROVE, "");
    }

    public void saveUserApproveManager(String value) {
        putString(KEY_USER_APPROVE, value);
    }
    //<<---user info--

}
