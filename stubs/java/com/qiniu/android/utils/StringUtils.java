/*
 * Stand-in for the Qiniu cloud-storage SDK: its string helper.
 */
package com.qiniu.android.utils;

public final class StringUtils {

    /** True for null, "" and text made only of whitespace. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
