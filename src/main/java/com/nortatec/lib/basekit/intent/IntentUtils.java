/*
 * Builds implicit Intents for a home screen, defaulting to the ACTION_HOME action and adding
 * CATEGORY_DEFAULT.
 */
package com.nortatec.lib.basekit.intent;

import android.content.Intent;

/**
 * Intent 工具类
 */
public class IntentUtils {

    /**
     * Home Activity Intent-filter ACTION
     */
    public static final String ACTION_HOME = "nortatec.intent.action.HOME";

    public static Intent makeHomeActivity() {
        return makeHomeActivity(ACTION_HOME);
    }

    public static Intent makeHomeActivity(String action) {
        Intent homeActivity = new Intent(action);
        // CATEGORY_DEFAULT is added because implicit startActivity calls only match filters that
        // declare it.
        homeActivity.addCategory(Intent.CATEGORY_DEFAULT);
        return homeActivity;
    }

}
