// Part of the stand-in for the Component router (com.xiaojinzi.component, not served by any
// registry): finds the registration class generated for a module host by its name.
package com.xiaojinzi.component.support;

import android.util.Log;

import java.util.Locale;

public class Utils {

    public static final String TAG = "Component";

    /** "fprice" -> "Fprice", the form the generated class names use. */
    public static String firstCharUpper(String host) {
        if (host == null || host.isEmpty()) {
            return "";
        }
        return host.substring(0, 1).toUpperCase(Locale.ROOT) + host.substring(1);
    }

    /**
     * Creates the generated class with the given name and type, or returns null when the module
     * has none (e.g. a module without routes has no RouterGenerated class).
     */
    public static <T> T newGenerated(String className, Class<T> type) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
        if (!type.isAssignableFrom(clazz)) {
            Log.e(TAG, className + " is not a " + type.getName());
            return null;
        }
        try {
            return type.cast(clazz.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + className, e);
            return null;
        }
    }
}
