/*
 * Static date and time helpers: three shared SimpleDateFormat patterns using the default locale
 * and zone, an absolute difference from the current time, a clock-style duration formatter, and a
 * name builder that appends timestampFormat output to a prefix.
 */
package app.media3;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.club.dialogs.MediaFileUtils;

public abstract class TimeFormats {
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 返回当前时间（取前 10 位）与给定时间之差的绝对值，出错时返回 -1。
     */
    public static int getTimeDifference(long time) {
        try {
            // A 13-digit millisecond count keeps its first 10 digits, which equals whole seconds,
            // so the argument is compared against seconds.
            String current = MediaFileUtils.numberToString(System.currentTimeMillis());
            if (current.length() > 10) {
                current = current.substring(0, 10);
            }
            long currentLong = MediaFileUtils.toLong(current);
            long temp = Math.abs(currentLong - time);
            return (int) temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    public static String formatDuration(final long durationMillis) {
        String prefix = "";
        if (durationMillis < 0L) {
            prefix = "-";
        }
        final long durationMillisAbs = Math.abs(durationMillis);
        // Parts come from the absolute value, with the sign kept apart: 3725000 gives "1:02:05"
        // and -65000 gives "-01:05", and hours are not wrapped at 24.
        final long seconds = durationMillisAbs / 1000 % 60;
        final long minutes = durationMillisAbs / (60 * 1000) % 60;
        final long hours = durationMillisAbs / (60 * 60 * 1000);
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%s%d:%02d:%02d", prefix, hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%s%02d:%02d", prefix, minutes, seconds);
        }
    }

    public static String buildTimestampedName(String prefix) {
        long timestamp = System.currentTimeMillis();
        // Appends 17 digits, from year through milliseconds, in the default time zone.
        return prefix + timestampFormat.format(timestamp);
    }
}
