/*
 * Static lookups of bar heights, build and locale details, the IMEI and manifest meta-data. Most
 * of them turn a missing value or a failure into 0, "" or null instead of throwing.
 * getSystemVersion, getSystemLanguage and getCPUABIS have no such fallback.
 */
package com.lib.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * 设备信息工具类
 */
public class DeviceInfoUtils {

    /**
     * 状态栏高度(px)
     */
    public static int getStatusBarHeight(Context context) {
        // Looks the dimension up by name among the framework's resources; returns 0 if the
        // platform does not define it.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 标题栏高度(px)，取主题的 actionBarSize
     */
    public static int getActionBarHeight(Context context) {
        // Resolved from the context's theme, so an activity context gives its own theme's value;
        // returns 0 if the theme leaves the attribute unset.
        TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return ta.getDimensionPixelSize(0, 0);
        } finally {
            // A TypedArray must be recycled, and finally does so even if reading throws.
            ta.recycle();
        }
    }

    /**
     * 系统版本号，如 "10"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /**
     * Returns the same value as getDeviceModel.
     */
    public static String getSystemModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 系统语言，如 "zh-CN"
     */
    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // Example: English in the US gives "en-US"; a locale with no country gives just "en".
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public static String[] getCPUABIS() {
        // Ordered by the device's preference, most preferred first.
        return Build.SUPPORTED_ABIS;
    }

    /**
     * IMEI; "" without the phone-state permission or where the system no longer hands it out
     * (Android 10+).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // A null context or a missing permission returns "" before getDeviceId is ever called.
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Manifest application meta-data value as text, null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            // get is used instead of getString, so integer and boolean values are returned too;
            // for example an integer 123 becomes "123".
            Object value = info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
