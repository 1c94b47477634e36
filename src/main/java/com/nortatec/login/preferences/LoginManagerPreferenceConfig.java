/*
 * Names the preference file and key that LoginManagerPreference reads and writes.
 */
package com.nortatec.login.preferences;

public interface LoginManagerPreferenceConfig {

    String SP_NAME = "LoginModule";

    /**
     *   首次进入应用
     */
    String KEY_FIRST_ENTRY = "first_entry";

}
