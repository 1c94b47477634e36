/*
 * Base for typed SharedPreferences access. A subclass supplies the context and file name, and each
 * getter or setter opens the private file again through them. Writes go through apply, so they are
 * visible in memory at once and saved to disk later, with no result returned.
 */
package com.lib.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePreferences {
    public abstract Context getContext();

    public abstract String getSpName();

    /**
     * The context is resolved again on each call, so a context replaced in the subclass takes
     * effect on the next read or write.
     */
    private SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return getSharedPreferences().getString(key, def);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        // apply queues the disk write and reports no error; use commit if the caller needs to know
        // the write succeeded.
        editor.apply();
    }

    public long getLong(String key, long def) {
        return getSharedPreferences().getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return getSharedPreferences().getBoolean(key, def);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
