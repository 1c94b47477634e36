/*
 * Singleton preference store for the home module. It is backed by the shared-preferences file
 * named in its config interface, opened through the application context, and keeps one flag for
 * whether home is being entered for the first time.
 */
package com.nortatec.home.preferences;

import android.content.Context;

import com.lib.base.base.Applications;
import com.lib.base.preferences.BasePreferences;

/**
 * 描述：配置类
 **/
public class HomeManagerPreference extends BasePreferences implements HomeManagerPreferenceConfig {

    /**
     * The instance is created when this holder class is first initialized, which the JVM does
     * once, on the first getInstance call.
     */
    public static class SingleTonHolder {
        public static final HomeManagerPreference PREFERENCES = new HomeManagerPreference();

        public static HomeManagerPreference getPreferences() {
            return PREFERENCES;
        }
    }

    public static HomeManagerPreference getInstance() {
        return SingleTonHolder.getPreferences();
    }

    private HomeManagerPreference() {
    }

    public boolean getFirstHomeManager() {
        // With nothing saved the flag reads true, so it counts as first entry until a value is
        // saved.
        return getBoolean(KEY_FIRST_ENTRY, true);
    }

    public void saveFirstHomeManager(boolean status) {
        putBoolean(KEY_FIRST_ENTRY, status);
    }


    @Override
    public Context getContext() {
        return Applications.getApplication();
    }

    @Override
    public String getSpName() {
        return SP_NAME;
    }
}
