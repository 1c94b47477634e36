/*
 * Generic helpers: an emptiness test that works on strings, collections, maps and arrays, and an
 * unchecked cast.
 */
package com.lib.base.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 通用工具类
 */
public class Utils {

    /**
     * true for null, an empty CharSequence, an empty Collection/Map or an empty array.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Arrays of any component type, including primitive ones such as int[], are measured
        // through reflection; any other object counts as not empty.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /**
     * 未检查的类型转换
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        // The cast is erased, so a wrong type only fails with ClassCastException where the caller
        // uses the result as T.
        return (T) obj;
    }
}
