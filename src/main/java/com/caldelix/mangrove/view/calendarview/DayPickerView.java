package com.caldelix.mangrove.view.calendarview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.io.Serializable;

/**
 * Vertical list of month grids for choosing a check-in and check-out day.
 */
public class DayPickerView extends RecyclerView {

    public DayPickerView(Context context) {
        super(context);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows data.monthCount months from yearStart/monthStart and reports picks to controller.
     */
    public void setParameter(DataModel data, DatePickerController controller) {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new SimpleMonthAdapter(getContext(), data, controller));
    }

    /**
     * What the picker shows and allows. monthStart is zero-based like Calendar.MONTH; maxDate is
     * "yyyy-MM-dd", the last day that can be chosen; leastDaysNum and mostDaysNum bound a range,
     * both ends counted.
     */
    public static class DataModel implements Serializable {
        public int yearStart;
        public int monthStart;
        public int monthCount;
        public String defTag;
        public int leastDaysNum;
        public int mostDaysNum;
        public String maxDate;
    }
}
