/*
 * Returns a month's day count for a month given as a zero-based Calendar month constant, with
 * Gregorian leap-year rules for February.
 */
package com.caldelix.mangrove.view.calendarview;

import java.util.Calendar;

public class CalendarUtils {

    private static int[] longMonths = {0, 2, 4, 6, 7, 9, 11};

    private static int[] shortMonths = {3, 5, 8, 10};

    public static int getDaysInMonth(int month, int year) {
        switch (month) {

            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;

            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;

            case Calendar.FEBRUARY:
                // A year is a leap year when it divides by 4 but not by 100, or when it divides by
                // 400: 2000 gives 29 and 1900 gives 28.
                return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)
                        ? 29 : 28;
            default:
                // Any value outside 0 to 11 throws, so a one-based December passed as 12 is
                // rejected.
                throw new IllegalArgumentException("Invalid Month");

        }
    }

}
