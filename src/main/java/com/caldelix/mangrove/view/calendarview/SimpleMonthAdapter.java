/*
 * Builds, for a RecyclerView, one vertical LinearLayout per month entirely in code from the
 * DataModel's start year, start month and month count, and turns day taps into a
 * check-in/check-out choice. onBindViewHolder creates each day cell with a click listener that
 * calls onDayClick. onDayClick checks the day against today and maxDay, updates the first/last
 * pair, reports to the controller, and then redraws every month so isSelected can recolor the
 * cells. first and last are the only fields that change after construction, and every bound month
 * reads them.
 */
package com.caldelix.mangrove.view.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One row per month: a title, the weekday header and the day grid (Sunday first). The first tap
 * picks check-in, the next later day check-out; days before today or after maxDate cannot be
 * chosen.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {
    /**
     * Column order must stay Sunday first, because the day offset in onBindViewHolder counts from
     * DAY_OF_WEEK 1, which is Sunday.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Context context;
    private final DayPickerView.DataModel data;
    private final DatePickerController controller;
    private final CalendarDay today;
    /**
     * Null when maxDate is missing or does not parse, since any exception from the parse below
     * lands in the catch; selectable then applies no upper limit.
     */
    private CalendarDay maxDay;
    /**
     * Check-in and check-out; last is null while only check-in is chosen, and last is only ever
     * set while first is set.
     */
    private CalendarDay first;
    private CalendarDay last;

    public SimpleMonthAdapter(Context context, DayPickerView.DataModel data, DatePickerController controller) {
        this.context = context;
        this.data = data;
        this.controller = controller;
        this.today = new CalendarDay(Calendar.getInstance());
        try {
            Calendar max = Calendar.getInstance();
            max.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(data.maxDate));
            maxDay = new CalendarDay(max);
        } catch (Exception e) {
            maxDay = null;
        }
    }

    @Override
    public int getItemCount() {
        // Shows one month even when monthCount is zero or negative.
        return Math.max(data.monthCount, 1);
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout month = new LinearLayout(context);
        month.setOrientation(LinearLayout.VERTICAL);
        month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MonthHolder(month);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        LinearLayout month = (LinearLayout) holder.itemView;
        // Holders are recycled, so the previous month's rows are dropped before rebuilding.
        month.removeAllViews();
        Calendar calendar = Calendar.getInstance();
        // clear() leaves no time of day; the lenient Calendar rolls an overflowing month into the
        // next year, e.g. monthStart 10 with position 3 sets month 13, which is read back below as
        // January of yearStart + 1.
        calendar.clear();
        calendar.set(data.yearStart, data.monthStart + position, 1);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);

        TextView title = cell(year + "年" + (monthOfYear + 1) + "月");
        title.setGravity(Gravity.CENTER);
        month.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        LinearLayout row = newRow(month);
        for (String w : WEEK) {
            row.addView(cell(w), new LinearLayout.LayoutParams(0, dp(32), 1));
        }

        // Blank cells before day 1: a month starting on Wednesday has DAY_OF_WEEK 4, so offset 3.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        row = null;
        // A new row starts every 7 slots; with offset 3 and 31 days the 34 slots open rows at 0,
        // 7, 14, 21 and 28, and the last row holds 6 cells.
        for (int slot = 0; slot < offset + days; slot++) {
            if (slot % 7 == 0) {
                row = newRow(month);
            }
            if (slot < offset) {
                row.addView(cell(""), new LinearLayout.LayoutParams(0, dp(48), 1));
                continue;
            }
            final CalendarDay day = new CalendarDay(year, monthOfYear, slot - offset + 1);
            TextView tv = cell(String.valueOf(day.day));
            if (!selectable(day)) {
                tv.setTextColor(Color.LTGRAY);
            } else if (isSelected(day)) {
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundColor(Color.parseColor("#f39800"));
            }
            // Grey days get the listener too, so tapping one reports CONTAIN_INVALID instead of
            // doing nothing.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(day);
                }
            });
            row.addView(tv, new LinearLayout.LayoutParams(0, dp(48), 1));
        }
        // Pads the last week to 7 cells so its weighted cells keep the same widths as the rows
        // above; in the 34-slot example one blank is added.
        if (row != null) {
            while (row.getChildCount() < 7) {
                row.addView(cell(""), new LinearLayout.LayoutParams(0, dp(48), 1));
            }
        }
    }

    private void onDayClick(CalendarDay day) {
        if (!selectable(day)) {
            controller.alertSelectedFail(DatePickerController.FailEven.CONTAIN_INVALID);
            return;
        }
        // Starts over when there is no check-in yet, when a range is already complete, or when the
        // tap is on or before check-in.
        if (first == null || last != null || day.compareTo(first) <= 0) {
            first = day;
            last = null;
            controller.onDayOfMonthSelected(day);
        } else {
            // Both ends are counted, so a one-night stay is 2 days.
            int count = daysFrom(first, day) + 1;
            // On a failed limit check first stays, last stays null and nothing is redrawn.
            // Example: check-in Mar 5 and a tap on Mar 7 give daysFrom 2 and count 3.
            if (count < data.leastDaysNum) {
                controller.alertSelectedFail(DatePickerController.FailEven.NO_REACH_LEAST_DAYS);
                return;
            }
            // A mostDaysNum of 0 or less means no upper limit.
            if (data.mostDaysNum > 0 && count > data.mostDaysNum) {
                controller.alertSelectedFail(DatePickerController.FailEven.NO_REACH_MOST_DAYS);
                return;
            }
            last = day;
            List<CalendarDay> selected = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(first.year, first.month, first.day);
            // Calendar.add carries across month and year ends, so the list holds each day from
            // check-in to check-out inclusive.
            for (int i = 0; i < count; i++) {
                selected.add(new CalendarDay(c));
                c.add(Calendar.DATE, 1);
            }
            controller.onDateRangeSelected(selected);
        }
        // Rebinds every month, since the highlighted range can span several months.
        notifyDataSetChanged();
    }

    private boolean selectable(CalendarDay day) {
        // Both bounds are inclusive: today and maxDay themselves can be chosen.
        return day.compareTo(today) >= 0 && (maxDay == null || day.compareTo(maxDay) <= 0);
    }

    private boolean isSelected(CalendarDay day) {
        if (first == null) {
            return false;
        }
        if (last == null) {
            return day.compareTo(first) == 0;
        }
        return day.compareTo(first) >= 0 && day.compareTo(last) <= 0;
    }

    private static int daysFrom(CalendarDay from, CalendarDay to) {
        // Both dates are local midnight, so rounding keeps a 23- or 25-hour daylight-saving day
        // counted as one day.
        return (int) Math.round((to.getDate().getTime() - from.getDate().getTime()) / (24.0 * 60 * 60 * 1000));
    }

    private LinearLayout newRow(LinearLayout month) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        month.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        return tv;
    }

    private int dp(int dp) {
        // The pixel value is truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        MonthHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A day; month is zero-based like Calendar.MONTH.
     */
    public static class CalendarDay implements Serializable, Comparable<CalendarDay> {
        public int year;
        public int month;
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        CalendarDay(Calendar calendar) {
            this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        public Date getDate() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTime();
        }

        @Override
        public int compareTo(CalendarDay other) {
            // Packs each date into one number, with 32 slots per month and 12 months per year, so
            // the sign orders dates correctly. The size is not a day count: Jan 31 against Feb 1
            // of the same year gives -2.
            return (year * 12 + month) * 32 + day - ((other.year * 12 + other.month) * 32 + other.day);
        }
    }
}
