package com.nortatec.lib.basekit;

public class VersionUtil {
    public static final String TAG = "VersionUtil";

    /**
     * Compare version1 to version2.
     * @return if version1 > version2, return > 0; if version1 == version2, return 0; if
     * version1 < version2, return < 0
     */
    public static int compareVersion(String version1, String version2) {
        // Null or empty input returns 0, the same as equal versions.
        if (version1 == null || version1.length() == 0 || version2 == null || version2.length() == 0) {
            L.e(TAG, "Invalid parameter! version1 = " + version1 + ", version2 = " + version2);
            return 0;
        }
        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");

        int len = Math.min(v1.length, v2.length);
        int diff = 0;
        for (int i = 0; i < len; i++) {
            // 计算差值
            diff = v1[i].length() - v2[i].length();
            if(diff != 0){
                break;
            }

            diff = v1[i].compareTo(v2[i]);
            if(diff != 0){
                break;
            }
        }
        if (diff != 0) {
            // The result is a raw difference, not limited to -1, 0 or 1.
            return diff;
        }

        // Extra parts of the longer version decide the result
        int lengthDiff = v1.length - v2.length;
        if (lengthDiff > 0) {
            for (int i=len; i<v1.length; ++i) {
                diff += v1[i].compareTo("0");
            }
        } else if (lengthDiff < 0) {
            for (int i=len; i<v2.length; ++i) {
                diff -= v2[i].compareTo("0");
            }
        }

        return diff;
    }

    /**
     * Compare version1 to version2 within major version and minor version.
     * @return 0 if the major or minor part of version1 is greater than that of version2,
     * otherwise the result of compareVersion
     */
    public static int compareVersionWithinMinor(String version1, String version2) {
        if (version1 == null || version1.length() == 0 || version2 == null || version2.length() == 0) {
            L.e(TAG, "Invalid parameter! version1 = " + version1 + ", version2 = " + version2);
            return 0;
        }

        // Both versions still need at least one dot, since v1[1] and v2[1] are read below.
        if (version1.split("\\.").length < 2 || version2.split("\\.").length < 2) {
            L.e(TAG, "Invalid parameter! version1 = " + version1 + ", version2 = " + version2);
            return 0;
        }

        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");
        // Compare major and minor version
        final int minorLen = 2;
        int diff = 0;

        // For example, "1.3.0" vs "1.2.5" gives 0 at the minor segment, while "1.2.5" vs "1.2.3"
        // falls through to compareVersion and gives 2.
        for (int i = 0; i < minorLen; i++) {
            // 计算差值
            diff = v1[i].length() - v2[i].length();
            if (diff > 0) {
                return 0;
            }
            diff = v1[i].compareTo(v2[i]);
            if (diff > 0) {
                return 0;
            }
        }
        return compareVersion(version1, version2);
    }
}
