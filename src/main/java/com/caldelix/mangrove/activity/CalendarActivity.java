/*
 * Lets the user pick hotel check-in and check-out dates for a given hotel and kind, and hands them
 * back to the caller as intent extras. On startup it posts hotelCode and kind as JSON to ask for
 * the latest selectable date. The handler tagged @InHttp(318) then builds the calendar from that
 * date. Until the user picks, the selection defaults to today through tomorrow with days set to 0.
 * The single-day and range callbacks rewrite the shared date fields, and both the submit button
 * and the back key return those fields with RESULT_OK.
 */
package com.caldelix.mangrove.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.util.ActivityStack;
import com.caldelix.mangrove.util.DateUtil;
import com.caldelix.mangrove.view.calendarview.DatePickerController;
import com.caldelix.mangrove.view.calendarview.DayPickerView;
import com.caldelix.mangrove.view.calendarview.SimpleMonthAdapter;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_String;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 酒店入离日期选择
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_calendar)
public class CalendarActivity extends CommonActivity {

    @InView
    DayPickerView dpv_calendar;

    @InView
    TextView tv_subdays;

    @InView
    TextView btn_submit;

    /**
     * HTML text built from the _subdays string resource with the current night count, shown in
     * tv_subdays.
     */
    String exchange;
    /**
     * startDate and endDate use the yyyy-MM-dd pattern; the showTime fields hold the month-and-day
     * text shown to the user.
     */
    String startDate;
    String endDate;
    String showTimeStart;
    String showTimeEnd;
    /**
     * Number of days between the ends of the last range selection; stays 0 while only a single day
     * is picked.
     */
    int days = 0;
    Context context;
    String hotelCode;
    String kind;

    @Init
    private void init() {

        // Pushed here and popped again in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        getSupportActionBar().setTitle("选择入离日期");
        hotelCode = getIntent().getStringExtra("hotelCode");
        kind = getIntent().getStringExtra("kind");
        // The calendar is not built here; initCalendar runs only once the server reply reaches
        // result.
        getChooseMaxDate();
    }

    private void initCalendar(String endDay) {
        context = this;

        // Defaults to {0, 0}, so if parsing throws, dif[0] stays 0 and the calendar spans only the
        // current month.
        int[] dif = new int[]{0, 0};
        Date nowDate;
        try {
            nowDate = Calendar.getInstance().getTime();
            dif = DateUtil.monthsAndDaysBetween(nowDate, DateUtil.parseDate(endDay));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DayPickerView.DataModel data = new DayPickerView.DataModel();
        exchange = getResources().getString(R.string._subdays, "0");
        tv_subdays.setText(Html.fromHtml(exchange));
        data.yearStart = Calendar.getInstance().get(Calendar.YEAR);
        data.monthStart = Calendar.getInstance().get(Calendar.MONTH);
        // The current month plus the months counted up to the max date; for example, dif[0] = 2
        // shows three months.
        data.monthCount = 1 + dif[0];
        data.defTag = "";
        data.leastDaysNum = 2;
        data.mostDaysNum = 30;
        data.maxDate = endDay;

        Calendar calendar = Calendar.getInstance();// 日历类
        Calendar calendar1 = Calendar.getInstance();// 日历类
        int mon = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Default selection: check-in today, check-out tomorrow.
        startDate = DateUtil.formatDate(calendar.getTime(), "yyyy-MM-dd");
        showTimeStart = DateUtil.formatDate(calendar.getTime(), "MM月dd日");

        calendar1.add(Calendar.DATE, 1);
        endDate = DateUtil.formatDate(calendar1.getTime(), "yyyy-MM-dd");
        showTimeEnd = DateUtil.formatDate(calendar1.getTime(), "MM月dd日");
        days = 0;

        // The listener is attached only after the server reply has arrived, so before then the
        // button has no handler set by this class.
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Ioc.getIoc().getLogger().debug(showTimeStart + showTimeEnd);
                Ioc.getIoc().getLogger().debug(startDate + endDate);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("days", days);
                resultIntent.putExtra("startDate", startDate);
                resultIntent.putExtra("endDate", endDate);
                resultIntent.putExtra("showTimeStart", showTimeStart);
                resultIntent.putExtra("showTimeEnd", showTimeEnd);
                setResult(RESULT_OK, resultIntent);

                finish();
            }
        });

        dpv_calendar.setParameter(data, new DatePickerController() {


            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay selectedDate) {

                // A single tapped day is treated as a one-night stay: the end is forced to the
                // next day and days goes back to 0. For example, picking Jan 31 gives an endDate
                // in February and showTimeEnd "2月1日".
                Calendar calendar = Calendar.getInstance();// 日历类
                Calendar calendar1 = Calendar.getInstance();// 日历类
                calendar.setTime(selectedDate.getDate());
                calendar1.setTime(selectedDate.getDate());

                startDate = DateUtil.formatDate(calendar.getTime(), "yyyy-MM-dd");
                // The month is shown as month + 1 because it is zero-based here, just like
                // Calendar.MONTH on the line that builds showTimeEnd.
                showTimeStart = (selectedDate.month + 1) + "月" + selectedDate.day + "日";
                calendar1.add(Calendar.DATE, 1);
                endDate = DateUtil.formatDate(calendar1.getTime(), "yyyy-MM-dd");
                showTimeEnd = (calendar1.get(Calendar.MONTH) + 1) + "月" + calendar1.get(Calendar.DAY_OF_MONTH) + "日";
                days = 0;
                exchange = getResources().getString(R.string._subdays, days + "");
                tv_subdays.setText(Html.fromHtml(exchange));
            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays) {
                // The first and last list entries are taken as check-in and check-out, so the list
                // must not be empty. The same daysBetween value is computed again for the label.
                days = DateUtil.daysBetween(selectedDays.get(0).getDate(), selectedDays.get(selectedDays.size() - 1).getDate());
                showTimeStart = (selectedDays.get(0).month + 1) + "月" + selectedDays.get(0).day + "日";
                showTimeEnd = (selectedDays.get(selectedDays.size() - 1).month + 1) + "月" + selectedDays.get(selectedDays.size() - 1).day + "日";
                startDate = DateUtil.formatDate(selectedDays.get(0).getDate(), "yyyy-MM-dd");
                endDate = DateUtil.formatDate(selectedDays.get(selectedDays.size() - 1).getDate(), "yyyy-MM-dd");
                exchange = getResources().getString(R.string._subdays,
                        DateUtil.daysBetween(selectedDays.get(0).getDate(),
                                selectedDays.get(selectedDays.size() - 1).getDate()) + "");
                tv_subdays.setText(Html.fromHtml(exchange));
            }

            @Override
            public void alertSelectedFail(DatePickerController.FailEven evenType) {
                // Every fail type gets the same "out of range" toast.
                Toast.makeText(context, "超出选取范围", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 获取最大日期
     */
    private void getChooseMaxDate() {
        showProDialo();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hotelCode", hotelCode);
        jsonObject.addProperty("kind", kind);

        // Shows a progress dialog until result dismisses it.
        MangrovetreeApplication.instance.http.createProxy(this).getChooseMaxDate(jsonObject.toString());
    }

    @InHttp(318)
    private void result(ResponseEntity re) {
        dismissProDialog();
        // Only a status other than 1 builds the calendar; with status 1 the dialog is dismissed
        // and no calendar or submit handler is set up.
        if (re.getStatus() != 1) {
            HashMap<String, Object> parseObject = null;
            if (!Handler_String.isEmpty(re.getContentAsString())) {
                parseObject = (HashMap<String, Object>) Handler_Json.jsonToMap(re.getContentAsString());
            }
            // If the body is empty or has no maxDate, endDay is null and the concatenation below
            // passes the text "null" on as the max date.
            Object endDay = parseObject == null ? null : parseObject.get("maxDate");
            initCalendar(endDay + "");
        }
    }


    @Override
    public void onBackPressed() {
        // Same extras as the submit button, so backing out still reports the current selection.
        // That is the default today-to-tomorrow pair if nothing was picked, and null dates if the
        // calendar was never built.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("days", days);
        resultIntent.putExtra("startDate", startDate);
        resultIntent.putExtra("endDate", endDate);
        resultIntent.putExtra("showTimeStart", showTimeStart);
        resultIntent.putExtra("showTimeEnd", showTimeEnd);
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }
}
