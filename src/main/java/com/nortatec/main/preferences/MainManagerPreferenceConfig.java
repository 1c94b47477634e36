/*
 * Preference file name and the key holding cached approval JSON.
 */
package com.nortatec.main.preferences;

public interface MainManagerPreferenceConfig {

    String SP_NAME = "MainManagerModule";

    //用户认证信息
    String KEY_USER_APPROVE = "user_approve";
}
