package com.caldelix.mangrove.view.calendarview.util;

import com.caldelix.mangrove.view.calendarview.CustomDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Day arithmetic for the calendar cards, and the calendar's selection, which is kept in static
 * fields and so shared by every card: start_date and end_date are "yyyy-M-d" strings as the card
 * builds them, dates holds the days picked one by one, maxDate and minDate bound the choice.
 */
public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd";
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String start_date = "";
    public static String end_date = "";
    public static List<String> dates = new ArrayList<>();
    public static String maxDate;
    public static String minDate;

    public static void clearSelection() {
        start_date = "";
        end_date = "";
        dates.clear();
    }

    public static int currentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Days in a one-based month; month 0 is December of the year before.
     */
    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Column of the month's first day, Sunday being 0.
     */
    public static int firstWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static boolean isCurrentMonth(CustomDate date) {
        Calendar now = Calendar.getInstance();
        return date.year == now.get(Calendar.YEAR) && date.month == now.get(Calendar.MONTH) + 1;
    }

    /**
     * Whole days from start to end, times of day ignored: positive when end is later.
     */
    public static int daysBetween(Date start, Date end) {
        return (int) ((dayStart(end) - dayStart(start)) / (24L * 60 * 60 * 1000));
    }

    /**
     * daysBetween for two "yyyy-MM-dd" strings (month and day may be unpadded); 0 if one does not
     * parse.
     */
    public static int daysBetweenStrings(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(PATTERN);
            return daysBetween(format.parse(start), format.parse(end));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The nights of a stay: every day from start up to, not including, end.
     */
    public static List<Date> datesBetween(Date start, Date end) {
        List<Date> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayStart(start));
        long last = dayStart(end);
        while (calendar.getTimeInMillis() < last) {
            list.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return list;
    }

    /**
     * Number of month cards from the month of start to the month of end, both counted; at least 1.
     */
    public static int monthCountBetween(String start, String end) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN);
        Calendar from = Calendar.getInstance();
        from.setTime(format.parse(start));
        Calendar to = Calendar.getInstance();
        to.setTime(format.parse(end));
        int count = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + to.get(Calendar.MONTH) - from.get(Calendar.MONTH) + 1;
        return Math.max(count, 1);
    }

    /**
     * "2024-3-5" becomes "2024-03-05".
     */
    public static String formatDate(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(PATTERN);
            return format.format(format.parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * The day after date, as "yyyy-MM-dd".
     */
    public static String nextDay(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(PATTERN);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DATE, 1);
            return format.format(calendar.getTime());
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * "2024-03-05" becomes "03-05".
     */
    public static String monthDay(String date) {
        try {
            return new SimpleDateFormat("MM-dd").format(new SimpleDateFormat(PATTERN).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * "2024-03-05" becomes "周二".
     */
    public static String weekdayName(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(PATTERN).parse(date));
            return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 今天, 明天 or 后天 for the next days, 昨天 for the day before, otherwise the weekday.
     */
    public static String relativeDayLabel(Date now, Date date) {
        switch (daysBetween(now, date)) {
            case -1:
                return "昨天";
            case 0:
                return "今天";
            case 1:
                return "明天";
            case 2:
                return "后天";
            default:
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        }
    }

    private static long dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The daylight-saving offset is added so a shorter day does not lose a day in the division.
        return calendar.getTimeInMillis() + calendar.get(Calendar.DST_OFFSET);
    }
}
