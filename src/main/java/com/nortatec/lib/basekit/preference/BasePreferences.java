/*
 * Base for preference stores: subclasses supply the Context and file name, and
 * getSharedPreferences opens that file in MODE_PRIVATE.
 */
package com.nortatec.lib.basekit.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference 基类
 */
public abstract class BasePreferences {

    private SharedPreferences getSharedPreferences() {
        return this.getContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
    }

    public abstract Context getContext();

    public abstract String getPreferencesName();

}
