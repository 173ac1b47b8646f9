/*
 * Shows a paged month calendar: init inflates the layout, builds one CalendarCard per month
 * starting from the current month, and hands the list to a CalendarViewAdapter behind a ViewPager
 * whose SlidingTabLayout titles come from each card's tag. Selecting a page or tab calls
 * changeShow, which adds the position to the first card's year and month and updates that card.
 * Card callbacks update the year label, the relative-day or day-count label and the range text,
 * and report a chosen range to OnDateCellClickListener. setMaxDate rebuilds the cards so they
 * reach the given maximum date.
 */
package com.caldelix.mangrove.view.calendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.util.DensityUtil;
import com.caldelix.mangrove.view.calendarview.util.DateUtil;
import com.caldelix.mangrove.view.calendarview.util.StringUtil;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout implements View.OnClickListener, CalendarCard.OnCellClickListener, CalendarCard.OnDrawRowFinishLitener {
    private ViewPager mViewPager;
    /**
     * Index of the last page passed to measureDirection, compared with the next target to pick a
     * slide direction.
     */
    private int mCurrentIndex = 0;
    private SildeDirection mDirection = SildeDirection.NO_SILDE;
    /**
     * Lets onFinish resize the pager only once: it is cleared on the first call and nothing here
     * sets it back, not even setMaxDate.
     */
    private boolean isChanged = true;
    /**
     * Year and month shown by the first card, read in setViewPager; changeShow treats them as the
     * base that page offsets are added to.
     */
    int year;
    int month;
    /**
     * Number of month cards initMonth builds; 1 until setMaxDate recomputes it.
     */
    int monthCount = 1;

    enum SildeDirection {
        RIGHT, LEFT, NO_SILDE;
    }

    private TextView yearText, gapCountText, tv_date_lable;

    private View view;
    private Context mContext;
    private CalendarViewAdapter<CalendarCard> adapter;
    private List<CalendarCard> views;
    private List<CalendarCard> mShowViews;
    private TextView startText, endText;
    private SlidingTabLayout slidingTabLayout;
    private OnDateCellClickListener listener;
    private Typeface typeFace;
    private String maxDate;
    private String minDate;
    /**
     * Last position reported by a page or tab selection, exposed through getPosition.
     */
    private int adapterPosition = 0;

    public int getPosition() {
        return adapterPosition;
    }

    public String getMinDate() {
        return minDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public void setListener(OnDateCellClickListener listener) {
        this.listener = listener;
    }

    /**
     * If maxDate does not parse as yyyy-MM-dd, the exception is caught before any state other than
     * the maxDate field changes. Otherwise the cards, adapter, selection and labels are all
     * rebuilt from the new month count.
     */
    public void setMaxDate(String maxDate, List dates) {
        this.maxDate = maxDate;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(formatter.parse(maxDate));
            // The month count runs from today, formatted with the same pattern, up to maxDate, and
            // sets how many cards initMonth creates.
            monthCount = DateUtil.monthCountBetween(formatter.format(Calendar.getInstance().getTime()), maxDate);
            Ioc.getIoc().getLogger().debug("monthCount:" + monthCount);
            // A fresh list is required because initMonth appends to views and does not clear it.
            views = new ArrayList<>();
            mCurrentIndex = 0;
            DateUtil.clearSelection();
            initMonth();

            adapter = new CalendarViewAdapter<>(views);
            setViewPager();
            yearText.setText("" + DateUtil.currentYear());
            gapCountText.setText("今天");
            view.requestLayout();
            view.invalidate();
            invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public CalendarView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    @Override
    public void onFinish(int status, int height) {
        //根据每月有几行，而改变viewpager的高度
        if (isChanged) {
            isChanged = false;
            mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, height + 5)));
        }
    }

    /**
     * Because inflate attaches to this view, the returned view is this layout itself, and the
     * lookups below find children inside it.
     */
    private void init() {

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.calendar_view, this, true);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_calendar);
        yearText = (TextView) view.findViewById(R.id.tvCurrentYear);
        startText = (TextView) view.findViewById(R.id.tv_startdate);
        tv_date_lable = (TextView) view.findViewById(R.id.tv_date_lable);
        endText = (TextView) view.findViewById(R.id.tv_enddate);
        gapCountText = (TextView) view.findViewById(R.id.tvGapCountString);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);

        views = new ArrayList<>();
        initMonth();
        adapter = new CalendarViewAdapter<>(views);
        setViewPager();
        yearText.setText("" + DateUtil.currentYear());
        gapCountText.setText("今天");
    }

    /**
     * Each tag holds only a month number, wrapped past 12. With the current month 10, card i=4
     * gives 14, and 14 % 12 = 2 labels it "2月". A sum of 24 gives 0, which becomes 12. A sum of
     * exactly 12 stays 12 without entering the branch.
     */
    private void initMonth() {
        for (int i = 0; i < monthCount; i++) {
            CalendarCard card = new CalendarCard(mContext, this);
            card.setOnDrawRowFinishLitener(this);
            Calendar calendar = Calendar.getInstance();
            int cmonth = calendar.get(Calendar.MONTH) + 1 + i;
            if (cmonth > 12) {
                cmonth = (calendar.get(Calendar.MONTH) + 1 + i) % 12;
                if (cmonth == 0) cmonth = 12;
            }
            card.setTag(cmonth + "月");
            views.add(card);
        }

    }

    public CalendarCard getView() {
        // views is the same list the adapter holds, so this returns the card on the visible page.
        return views.get(mViewPager.getCurrentItem());
    }

    /**
     * Needs at least one card, because get(0) throws on an empty list. From setMaxDate, that
     * exception lands in its catch block.
     */
    private void setViewPager() {
        mViewPager.setAdapter(adapter);
        mShowViews = adapter.getAllItems();
        mViewPager.setCurrentItem(0);
        year = mShowViews.get(0).getShowYear();
        month = mShowViews.get(0).getShowMonth();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                adapterPosition = position;
                mShowViews = adapter.getAllItems();
                Ioc.getIoc().getLogger().debug("mShowViews.get(position).getShowYear() " + mShowViews.get(position).getShowYear() + " getShowMonth " + mShowViews.get(position).getShowMonth());
                changeShow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        slidingTabLayout.setViewPager(mViewPager);
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                adapterPosition = position;
                mShowViews = adapter.getAllItems();
                yearText.setText("" + mShowViews.get(position).getShowYear());
                Ioc.getIoc().getLogger().debug("mShowViews.get(position).getShowYear() " + mShowViews.get(position).getShowYear() + " getShowMonth " + mShowViews.get(position).getShowMonth());
                changeShow(position);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }


    /**
     * With base month 11, position 3 gives month1 14 and year1 = year + 13/12 = year + 1, then (13
     * % 12) + 1 = 2 updates the card to February of that year. Position 1 gives 12 and year +
     * 11/12 = year, so the else branch passes month 12 unchanged.
     */
    private void changeShow(int position) {
        measureDirection(position);
        int month1 = month + position;
        // 月份超过12则进入下一年
        int year1 = year + (month1 - 1) / 12;
        Ioc.getIoc().getLogger().debug("year " + year + " showYear" + year1);
        yearText.setText("" + year1);
        if (month1 > 12) {
            int cmonth = (month1 - 1) % 12 + 1;
            mShowViews.get(position).update(cmonth, year1);
        } else {
            yearText.setText("" + year1);
            mShowViews.get(position).update(month1, year1);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void clickDate(CustomDate date) {

        yearText.setText("" + date.year);
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = formatter.parse(date.year + "-" + date.month + "-" + date.day);
            String relativeDateString = DateUtil.relativeDayLabel(new Date(System.currentTimeMillis()), date1);
            gapCountText.setText(relativeDateString);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void changeDate(CustomDate date) {

    }

    /**
     * 双击，选择日期
     */
    @Override
    public void doubleClickDate() {
        tv_date_lable.setText("入离日期");
        yearText.setText("" + DateUtil.currentYear());// 当前日期的年
        if (CalendarCard.isDoubleChoose == 1) {
            if (!StringUtil.isBlank(DateUtil.start_date) && !StringUtil.isBlank(DateUtil.end_date)) {
                int dayDiff = Math.abs(DateUtil.daysBetweenStrings(DateUtil.start_date, DateUtil.end_date)) + 1;
                gapCountText.setText("已选择" + dayDiff + "天");
            } else {
                gapCountText.setText("已选择1天");
            }
            String end_date;
            if (StringUtil.isBlank(DateUtil.end_date)) {
                end_date = DateUtil.nextDay(DateUtil.start_date);
            } else {
                end_date = DateUtil.formatDate(DateUtil.end_date);
                if (DateUtil.start_date.equals(DateUtil.end_date)) {
                    end_date = DateUtil.nextDay(DateUtil.start_date);
                }
            }
            startText.setText(DateUtil.formatDate(DateUtil.start_date) + "-" + end_date);
            if (listener != null) {
                listener.selectDate(DateUtil.formatDate(DateUtil.start_date), end_date);
            }
        } else {
            gapCountText.setText("已选择" + DateUtil.dates.size() + "天");
        }
    }

    /**
     * Receives the formatted start and the computed end date string each time a range is completed
     * in range mode.
     */
    public interface OnDateCellClickListener {
        void selectDate(String startDate, String endDate);
    }

    // 计算方向
    private void measureDirection(int targetIndex) {
        if (targetIndex > mCurrentIndex) {
            mDirection = SildeDirection.RIGHT;
        } else if (targetIndex < mCurrentIndex) {
            mDirection = SildeDirection.LEFT;
        }
        mCurrentIndex = targetIndex;
    }

    // 更新日历视图
    private void updateCalendarView(int targetIndex) {

        mShowViews = adapter.getAllItems();

        if (mDirection == SildeDirection.RIGHT) {
            mShowViews.get(targetIndex).rightSlide();
        } else if (mDirection == SildeDirection.LEFT) {
            mShowViews.get(targetIndex).leftSlide();
        }
        mDirection = SildeDirection.NO_SILDE;
    }
}
