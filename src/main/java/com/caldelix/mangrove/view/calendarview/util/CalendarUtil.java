package com.caldelix.mangrove.view.calendarview.util;

import java.util.Calendar;

/**
 * Wraps the day a calendar cell draws.
 */
public class CalendarUtil {
    private final Calendar calendar;

    public CalendarUtil(Calendar calendar) {
        this.calendar = calendar;
    }
}
