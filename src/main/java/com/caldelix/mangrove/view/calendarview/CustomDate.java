package com.caldelix.mangrove.view.calendarview;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A calendar day: year, one-based month, day of month, and the grid column (week) it was tapped
 * in.
 */
public class CustomDate implements Serializable {
    public int year;
    public int month;
    public int day;
    public int week;

    /**
     * Today.
     */
    public CustomDate() {
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.week = -1;
    }

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = -1;
    }

    /**
     * A new date in the same month as date, on the given day.
     */
    public static CustomDate modifiDayForObject(CustomDate date, int day) {
        return new CustomDate(date.year, date.month, day);
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
