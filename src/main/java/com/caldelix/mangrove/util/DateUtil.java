package com.caldelix.mangrove.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting, parsing and spans between dates.
 */
public class DateUtil {
    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** For example formatDate(date, "yyyy-MM-dd") gives "2018-03-05". */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Calendar calendar, String pattern) {
        return formatDate(calendar.getTime(), pattern);
    }

    /** Parses a "yyyy-MM-dd" day. */
    public static Date parseDate(String text) throws ParseException {
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).parse(text);
    }

    /** Epoch milliseconds, as text, of a "yyyy-MM-dd HH:mm:ss" time. */
    public static String parseTimestampMillis(String text) throws ParseException {
        return String.valueOf(new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(text).getTime());
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time given as epoch milliseconds text. */
    public static String formatTimestamp(String millis) {
        return formatDate(new Date(Long.parseLong(millis.trim())), TIME_PATTERN);
    }

    /** Milliseconds from start to end. */
    public static long elapsedMillis(Date start, Date end) {
        return end.getTime() - start.getTime();
    }

    /** Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    public static String formatDuration(long seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Calendar days from start to end, ignoring the time of day; negative if end is earlier. */
    public static int daysBetween(Date start, Date end) {
        // Both at midnight, so rounding absorbs a daylight-saving hour.
        return (int) Math.round((dayOf(end).getTimeInMillis() - dayOf(start).getTimeInMillis()) / 86400000.0);
    }

    /**
     * Whole months and the remaining days from start to end, as {months, days}. For example
     * 2018-01-20 to 2018-03-25 gives {2, 5}, and 2018-01-20 to 2018-03-10 gives {1, 18}.
     */
    public static int[] monthsAndDaysBetween(Date start, Date end) {
        Calendar from = dayOf(start);
        Calendar to = dayOf(end);
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        Calendar step = (Calendar) from.clone();
        step.add(Calendar.MONTH, months);
        if (step.after(to)) {
            months--;
            step = (Calendar) from.clone();
            step.add(Calendar.MONTH, months);
        }
        return new int[]{months, daysBetween(step.getTime(), to.getTime())};
    }

    private static Calendar dayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
