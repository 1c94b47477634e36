package com.lib.base.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * JSON 工具类 (fastjson)
 */
public class JSONUtils {

    /**
     * null for null, "" and "null" (what toJSONString(null) stores) and for text that does not parse.
     */
    public static <T> T toBean(String json, Class<T> clazz) {
        if (isBlank(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * null for empty or malformed text.
     */
    public static <T> List<T> toList(String json, Class<T> clazz) {
        if (isBlank(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Nested objects come back as Map&lt;String, Object&gt; too; null for empty or malformed text.
     */
    public static Map<String, Object> toMap(String json) {
        if (isBlank(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Top-level keys ignore case; null for empty or malformed text.
     */
    public static CaseInsensitiveMap<String, Object> toCaseMap(String json) {
        Map<String, Object> map = toMap(json);
        return map == null ? null : new CaseInsensitiveMap<>(map);
    }

    /**
     * org.json object, null when the text is not a JSON object.
     */
    public static org.json.JSONObject getJSONObject(String json) {
        if (isBlank(json)) {
            return null;
        }
        try {
            return new org.json.JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The value under key as text; "" when the key is absent or the text is no JSON object.
     */
    public static String getValue(String json, String key) {
        Map<String, Object> map = toMap(json);
        if (map == null) {
            return "";
        }
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    private static boolean isBlank(String json) {
        return TextUtils.isEmpty(json) || "null".equals(json.trim());
    }
}
