/*
 * Keeps the login module's preferences in one holder-created instance, stored under the module's
 * file name through the application context. The only value kept is whether the app is being
 * entered for the first time.
 */
package com.nortatec.login.preferences;

import android.content.Context;

import com.lib.base.base.Applications;
import com.lib.base.preferences.BasePreferences;

public class LoginManagerPreference extends BasePreferences implements LoginManagerPreferenceConfig {

    public static class SingleTonHolder {
        public static final LoginManagerPreference PREFERENCES = new LoginManagerPreference();

        public static LoginManagerPreference getPreferences() {
            return PREFERENCES;
        }

    }

    public static LoginManagerPreference getInstance() {
        return LoginManagerPreference.SingleTonHolder.getPreferences();
    }


    private LoginManagerPreference() {
    }

    @Override
    public String getSpName() {
        return SP_NAME;
    }

    @Override
    public Context getContext() {
        return Applications.getApplication();
    }


    /**
     * Defaults to true, so until saveFirstLogin is called the app counts as a first entry.
     */
    public boolean getFirstLogin() {
        return getBoolean(KEY_FIRST_ENTRY, true);
    }

    public void saveFirstLogin(boolean isFristLogin) {
        putBoolean(KEY_FIRST_ENTRY, isFristLogin);
    }
}
