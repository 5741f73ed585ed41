/*
 * Formats epoch milliseconds as month-day plus 24-hour time with seconds, in the default time
 * zone.
 */
package com.smart.messenger.pro.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }
}
