/*
 * Package-private helper that LogPrinter uses to reject null adapters.
 */
package com.lib.base.log;

/**
 * 日志包内部工具
 */
final class Utils {

    private Utils() {
    }

    static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
