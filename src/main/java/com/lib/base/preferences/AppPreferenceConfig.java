/*
 * Key names that AppPreference inherits by implementing this interface. The file name is also
 * defined as AppPreference.SP_NAME.
 */
package com.lib.base.preferences;

public interface AppPreferenceConfig {

    final String APP_SP_NAME = "NortaTecCom";

    final String KEY_TIME_INFO = "time_info";

    final String KEY_APP_ENVIRONMENT = "app_environment";

    final String KEY_USER_INFO = "user_info";

    final String APP_NOTIFICATION_SUGGESTED = "app_notification_suggested";
}
