/*
 * Stand-in for the PictureSelector library: names for new files, made from the current time.
 */
package com.luck.picture.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    /** The prefix followed by the time to the millisecond, e.g. "CMP_20240101_120000123". */
    public static String getCreateFileName(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }
}
