/*
 * Thin wrappers over android.util.Log, where String.valueOf turns a null message into the text
 * "null".
 */
package com.nortatec.lib.basekit;

import android.util.Log;

/**
 * basekit 内部日志
 */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
