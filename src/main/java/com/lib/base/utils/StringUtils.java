/*
 * Small static string helpers: capitalising the first character, reading a loose boolean flag,
 * joining any values, testing whether a char lies in CJK or punctuation blocks, and decoding hex
 * text as UTF-8. Each method stands alone and no state is kept between calls.
 */
package com.lib.base.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import java.nio.charset.StandardCharsets;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 首字母大写, e.g. "detail" -> "Detail"
     */
    public static String upperCase(String str) {
        // Null and empty input are returned as they are, so the charAt(0) below always has a
        // character to read.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Only the first UTF-16 unit changes and the rest is kept, e.g. "detail" becomes "D" +
        // "etail".
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * "true"/"1" (any case, blanks ignored) give true, anything else false.
     */
    public static boolean getBoolean(String text) {
        if (text == null) {
            return false;
        }
        // Trimming makes " TRUE " count as true, but "1" is compared exactly, so "01" or "yes"
        // give false.
        String value = text.trim();
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static String getString(Context context, @StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * 拼接, e.g. getString("+", 86) -> "+86"; null parts are skipped.
     */
    public static String getString(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part != null) {
                    // StringBuilder.append(Object) uses String.valueOf, so numbers join as their
                    // decimal text; a null array or only null parts give "".
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 是否是中文字符 (CJK ideographs and CJK punctuation)
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * 十六进制文本转字符串 (UTF-8), e.g. "616263" -> "abc"
     */
    public static String hexStringToString(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return hex;
        }
        // Spaces are dropped first, so "61 62 63" decodes like "616263". Each pair of digits makes
        // one byte, so an odd last digit is left out and a pair that is not hex throws
        // NumberFormatException.
        String s = hex.replace(" ", "");
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
