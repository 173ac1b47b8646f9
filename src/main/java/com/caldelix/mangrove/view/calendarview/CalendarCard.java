/*
 * Draws one month as a 7-by-6 grid of square day cells and turns taps into a start/end date
 * selection kept in static fields of DateUtil, with per-day availability read from MapVo under
 * zero-padded yyyy-MM-dd keys. Only the listener constructors call init, which creates the paints
 * and the presenter and then runs initDate and fillDate. fillDate calls the listener's changeDate
 * at its end, so the listener must be non-null. onSizeChanged fixes the cell size from the width,
 * and onDraw walks Row.draw into Cell.draw. A tap goes through onTouchEvent and measureClickCell
 * to the presenter, then back through update, which rebuilds the grid and invalidates.
 */
package com.caldelix.mangrove.view.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.view.calendarview.presenter.CalendarCardPresenterImpl;
import com.caldelix.mangrove.view.calendarview.util.CalendarUtil;
import com.caldelix.mangrove.view.calendarview.util.DateUtil;
import com.caldelix.mangrove.view.calendarview.util.StringUtil;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.util.MapVo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarCard extends View {

    /**
     * Seven columns, one per weekday, and six rows give 42 slots, enough for a month whose first
     * day falls in the last column: with firstDayWeek 6 and 31 days the last day sits at position
     * 36, row 5.
     */
    private static final int TOTAL_COL = 7;
    private static final int TOTAL_ROW = 6;
    /**
     * Static, so every CalendarCard shares the same value through getMaxdate and setMaxdate.
     */
    private static String maxdate;

    private Paint mCirclePaint;//绘制圆形的画笔
    private Paint mTextPaint;//绘制文本的画笔
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Side of one square cell in pixels, set in onSizeChanged from the width alone; rows are also
     * mCellSpace tall, so tap rows and draw rows use the same size.
     */
    private int mCellSpace;//单元格大小
    private Row[] rows = new Row[TOTAL_ROW];//行
    public static int isDoubleChoose = 0;
    /**
     * Built without zero padding, so month 3 and day 5 give "-3-5" after the year.
     */
    private String current_date;

    public static String getMaxdate() {
        return maxdate;
    }

    public static void setMaxdate(String maxdate) {
        CalendarCard.maxdate = maxdate;
    }

    private CalendarCardPresenterImpl presenter;

    private float mDownX;//用户按下点x坐标
    private float mDownY;//用户按下点y坐标
    private int touchSlop;//系统认为处于滑动的最小距离

    public OnCellClickListener mCellClickListener;//点击日期回调
    private boolean callBackCellSpace;
    private CustomDate mShowDate;//自定义的日期，包括：year，month，day
    /**
     * Copy of the last tapped cell; measureClickCell writes it back into the grid on the next tap,
     * and fillDate resets it to null on every rebuild.
     */
    private Cell mClickCell;//点击的日期对应的单元格
    private Typeface typeFace;//字体
    private OnDrawRowFinishLitener mDrawRowFinishLitener;//行绘制完成回调接口


    public CalendarCard(Context context) {
        super(context);
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CalendarCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Delegates to the three-argument constructor, which already stores the listener and runs
     * init.
     */
    public CalendarCard(Context context, OnCellClickListener cellClickListener) {
        this(context, cellClickListener, null);
        this.mCellClickListener = cellClickListener;
    }

    public CalendarCard(Context context, OnCellClickListener cellClickListener, List<HashMap> dateCountList) {
        this(context);
        // The listener has to be stored before init, because init ends in fillDate, which calls
        // mCellClickListener.changeDate.
        mCellClickListener = cellClickListener;
        init(context);
    }

    /**
     * 初始化画笔
     *
     * @param context
     */
    private void init(Context context) {
        presenter = new CalendarCardPresenterImpl(this);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // One paint serves both the selection rectangles and the date circles; Cell.draw sets its
        // color before each use.
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(ContextCompat.getColor(getContext(), R.color.v_title_bg));
        // Distance below which onTouchEvent treats a press and release as a tap rather than a
        // slide.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initDate();
    }

    public CustomDate getmShowDate() {
        return mShowDate;
    }

    /**
     * Setting a new shown date rebuilds the rows at once but does not invalidate; update() does
     * both.
     */
    public void setmShowDate(CustomDate mShowDate) {
        this.mShowDate = mShowDate;
        initDate();

    }


    private void initDate() {
        // Falls back to a new CustomDate() when nothing was set, so fillDate always has a month to
        // lay out.
        if (mShowDate == null) {
            mShowDate = new CustomDate();
        }

        current_date = mShowDate.year + "-" + mShowDate.month + "-" + mShowDate.day;


        fillDate();
    }

    /**
     * 填充日期，计算每天日期位置
     */
    private void fillDate() {
        int monthDay = DateUtil.currentDay();  //今天
        int lastMonthDays = DateUtil.daysInMonth(mShowDate.year, mShowDate.month - 1); //上个月的天数
        int currentMonthDays = DateUtil.daysInMonth(mShowDate.year, mShowDate.month);  //当前月的天数
        // Used as the grid offset: the first day of the month goes into position firstDayWeek and
        // later days follow in reading order.
        int firstDayWeek = DateUtil.firstWeekdayOfMonth(mShowDate.year, mShowDate.month);  //这个月的第一天是周几
        boolean isCurrentMonth = false;

        //显示的月份是否为当前月
        if (DateUtil.isCurrentMonth(mShowDate)) {
            isCurrentMonth = true;
        }

        // Counts up to the day of the month; it is raised before each cell is made, so the first
        // filled cell gets day 1.
        int day = 0;
        mClickCell = null;

        for (int j = 0; j < TOTAL_ROW; j++) {
            // A fresh Row with all-null cells replaces the old one, so slots outside the month
            // stay null; Row.draw skips them and taps on them do nothing.
            rows[j] = new Row(j);//rows  就有了6行，每行有7天
            for (int i = 0; i < TOTAL_COL; i++) {
                int position = i + j * TOTAL_COL;//（0-41）,这就是一个坐标系

                // Only positions inside the month get cells: with firstDayWeek 3 and 30 days,
                // positions 3 to 32 are filled, day 30 landing at row 4, column 4.
                if (position >= firstDayWeek && position < firstDayWeek + currentMonthDays) {
                    day++;
                    rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(mShowDate, day), State.CURRENT_MONTH_DAY, i, j);

                    //今天
                    if (isCurrentMonth && day == monthDay) {
                        CustomDate date = CustomDate.modifiDayForObject(mShowDate, day);
                        rows[j].cells[i] = new Cell(date, State.TODAY, i, j);
                    }
                    if (isCurrentMonth && day > monthDay) {
                        rows[j].cells[i] = new Cell(CustomDate.modifiDayForObject(mShowDate, day), State.UNREACH_DAY, i, j);
                    }

                }
            }
        }
        // Runs after every rebuild, including each slide and update, so the listener learns which
        // month is shown.
        mCellClickListener.changeDate(mShowDate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < TOTAL_ROW; i++) {
            // Rows stay null until fillDate has run, which only happens after init.
            if (rows[i] != null)
                rows[i].draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;

        Ioc.getIoc().getLogger().debug("mViewWidth :" + mViewWidth + " mViewHeight " + mViewHeight + " mCellSpace " + mCellSpace);

        // Integer division of the width: a 700-pixel width gives 100-pixel cells and a text size
        // of 33.
        mCellSpace = mViewWidth / TOTAL_COL;
        if (!callBackCellSpace) {
            callBackCellSpace = true;
        }

        mTextPaint.setTextSize(mCellSpace / 3);//日期文本的字体大小
    }


    //点击事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the view receiving ACTION_UP after it consumed
        // ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float disX = event.getX() - mDownX;
                float disY = event.getY() - mDownY;
                // Both axes must stay under touchSlop; the cell is then taken from the press
                // point, so a press at (250, 130) with 100-pixel cells selects column 2, row 1.
                if (Math.abs(disX) < touchSlop && Math.abs(disY) < touchSlop) {
                    int col = (int) (mDownX / mCellSpace);
                    int row = (int) (mDownY / mCellSpace);
                    measureClickCell(col, row);
                }
                break;
        }
        return true;
    }

    /**
     * 计算点击的单元格
     *
     * @param col
     * @param row
     */
    private void measureClickCell(int col, int row) {

        Calendar instance = Calendar.getInstance();
        // Only the upper bounds are checked here; the null checks below reject empty slots.
        if (col >= TOTAL_COL || row >= TOTAL_ROW)
            return;
        if (mClickCell != null) {
            rows[mClickCell.row].cells[mClickCell.col] = mClickCell;
        }
        if (rows[row] != null && rows[row].cells[col] != null) {
            try {
                // The copy shares the same CustomDate object as the grid cell, so changes to date
                // below show in both.
                mClickCell = new Cell(rows[row].cells[col].date, rows[row].cells[col].state, rows[row].cells[col].col, rows[row].cells[col].row);

                CustomDate date = rows[row].cells[col].date;
                // Stores the column as the weekday, relying on fillDate's layout, where columns
                // follow firstWeekdayOfMonth.
                date.week = col;

                String month;
                String day;
                // Zero-pads month and day to build the yyyy-MM-dd key that MapVo is looked up
                // with; current_date below stays unpadded for parsing and for matching
                // DateUtil.start_date.
                if (date.month >= 10) {
                    month = date.month + "";
                } else {
                    month = "0" + date.month;
                }
                if (date.day >= 10) {
                    day = date.day + "";
                } else {
                    day = "0" + date.day;
                }

                String current_date = date.year + "-" + date.month + "-" + date.day;

                // Same comparison with the current time that Cell.draw uses to gray out days, so
                // beforeday <= 0 admits only the days drawn in black.
                int beforeday = DateUtil.daysBetween(new SimpleDateFormat("yyyy-MM-dd").parse(current_date),
                        Calendar.getInstance().getTime());

                //最大日期算法
                Ioc.getIoc().getLogger().debug("DateUtil.maxDate :" + DateUtil.maxDate);
                // maxday >= 0 in the check below bounds the tap by DateUtil.maxDate with the same
                // helper.
                int maxday = DateUtil.daysBetween(new SimpleDateFormat("yyyy-MM-dd").parse(current_date),
                        new SimpleDateFormat("yyyy-MM-dd").parse(DateUtil.maxDate));

                if (MapVo.get(date.year + "-" + month + "-" + day) != null) {
                    HashMap map = (HashMap) MapVo.get(date.year + "-" + month + "-" + day);

                    // A day is selectable only if MapVo has an entry whose status is not "0", the
                    // status Cell.draw shows as sold out (售空).
                    if (!"0".equals(map.get("status")) && map != null&&beforeday<=0&&maxday>=0) {
                        // When a start is already set and daysBetweenStrings reports more than 30
                        // days to the tapped day, a toast is shown and the selection is left
                        // unchanged.
                        if (!StringUtil.isBlank(DateUtil.start_date) && DateUtil.daysBetweenStrings(DateUtil.start_date, current_date) > 30) {
                            Toast.makeText(Ioc.getIoc().getApplicationContext(), "最大选择日期不能超过30天", Toast.LENGTH_SHORT).show();
                        } else {
                            // The presenter decides whether the tap sets the start or the end.
                            presenter.setChooseDate(date, current_date);
                            //所选区间内有售空的日期时，以当前点击的日期重新开始选择
                            if (!StringUtil.isBlank(DateUtil.end_date) && !StringUtil.isBlank(DateUtil.start_date)) {
                                List<Date> list = DateUtil.datesBetween(new SimpleDateFormat("yyyy-MM-dd").parse(DateUtil.start_date),
                                        new SimpleDateFormat("yyyy-MM-dd").parse(DateUtil.end_date));
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                for (Date rangeDate : list) {
                                    String rangeDay = format.format(rangeDate);
                                    if (MapVo.get(rangeDay) != null && "0".equals(((HashMap) MapVo.get(rangeDay)).get("status"))) {
                                        DateUtil.end_date = "";
                                        DateUtil.start_date = current_date;
                                    }
                                }
                            }
                            // Rebuilds the grid, which also clears mClickCell, and redraws it with
                            // the new selection.
                            update();
                        }
                    }
                }

            } catch (Exception e) {
                // A parse failure, for example an unparseable DateUtil.maxDate, is printed and the
                // tap is ignored.
                e.printStackTrace();
            }


        }
    }


    //左滑查看上一月日历
    public void leftSlide() {
        // January wraps to December of the previous year; update then rebuilds and redraws.
        if (mShowDate.month == 1) {
            mShowDate.month = 12;
            mShowDate.year -= 1;
        } else {
            mShowDate.month -= 1;
        }
        update();
    }


    /**
     * Sets the month and year as given, with no range check, then rebuilds and redraws.
     */
    public void update(int month, int year) {
        mShowDate.month = month;
        mShowDate.year = year;
        update();
    }

    //右滑查看下一月日历
    public void rightSlide() {
        // December wraps to January of the next year.
        if (mShowDate.month == 12) {
            mShowDate.month = 1;
            mShowDate.year += 1;
        } else {
            mShowDate.month += 1;
        }
        update();
    }


    /**
     * 单元格
     *
     */
    class Cell {
        public CustomDate date;
        public State state;
        public int row;
        public int col;
        String note = "";
        String roomNightText = "";
        String leftCountText = "";

        /**
         * Parameters come as column then row, the order fillDate passes them.
         */
        public Cell(CustomDate date, State state, int col, int row) {
            this.date = date;
            this.state = state;
            this.col = col;
            this.row = row;
        }

        public void draw(Canvas canvas) {
            String day = date.day + "";
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, hence month - 1.
            calendar.set(date.year, date.month - 1, date.day);//改变了指定的日期
            CalendarUtil calendarUtil = new CalendarUtil(calendar);

            //数字格式转化
            String month = "";
            String sdays = "";
            if (date.month >= 10) {
                month = date.month + "";
            } else {
                month = "0" + date.month;
            }
            if (date.day >= 10) {
                sdays = date.day + "";
            } else {
                sdays = "0" + date.day;
            }

            //绘制文本
            switch (state) {
                case CURRENT_MONTH_DAY://当月的日期
                    mTextPaint.setColor(Color.BLACK);
                    break;
                case TODAY:
                    mTextPaint.setColor(Color.BLACK);
                    break;
                case NEXT_MONTH_DAY: //非当月文本 灰色
                case PAST_MONTH_DAY:
                    mTextPaint.setColor(Color.GRAY);
                    break;
                case UNREACH_DAY:
                    mTextPaint.setColor(Color.BLACK);
                default:
                    break;

            }
            //首先判断start_date与end_date，若都有，则直接判断区间
            if (!StringUtil.isBlank(DateUtil.start_date) && !StringUtil.isBlank(DateUtil.end_date)) {

                try {
                    int s_date = DateUtil.daysBetween(new SimpleDateFormat("yyyy-MM-dd").parse(date.year + "-" + date.month + "-" + date.day), new SimpleDateFormat("yyyy-MM-dd").parse(DateUtil.start_date));

                    int e_date = DateUtil.daysBetween(new SimpleDateFormat("yyyy-MM-dd").parse(date.year + "-" + date.month + "-" + date.day), new SimpleDateFormat("yyyy-MM-dd").parse(DateUtil.end_date));

                    // Shades the cell when daysBetween against the start is at most 0 and against
                    // the end at least 0; the two checks below also shade the end and start cells
                    // by string equality.
                    if (s_date <= 0 && e_date >= 0) {

                        mCirclePaint.setColor(Color.parseColor("#fff2db"));
                        // The rectangle starts 6 pixels below the cell's top edge and fills the
                        // rest of the cell.
                        canvas.drawRect((float) ((col) * mCellSpace), (float) ((row) * mCellSpace + 6), (float) ((col + 1) * mCellSpace), (float) ((row + 1) * mCellSpace), mCirclePaint);
                        mTextPaint.setColor(Color.BLACK);
                    }
                    if (DateUtil.end_date.equals(date.year + "-" + date.month + "-" + date.day)) {


                        mCirclePaint.setColor(Color.parseColor("#fff2db"));
                        canvas.drawRect((float) ((col) * mCellSpace), (float) ((row) * mCellSpace + 6), (float) ((col + 1) * mCellSpace), (float) ((row + 1) * mCellSpace), mCirclePaint);
                        mTextPaint.setColor(Color.BLACK);
                    }
                    if (DateUtil.start_date.equals(date.year + "-" + date.month + "-" + date.day)) {


                        mCirclePaint.setColor(Color.parseColor("#fff2db"));
                        canvas.drawRect((float) ((col) * mCellSpace), (float) ((row) * mCellSpace + 6), (float) ((col + 1) * mCellSpace), (float) ((row + 1) * mCellSpace), mCirclePaint);
                        mTextPaint.setColor(Color.BLACK);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            // 其次判断start_date，选中start_date背景
            else if (!StringUtil.isBlank(DateUtil.start_date) &&
                    (date.year + "-" + date.month + "-" + date.day).equals(DateUtil.start_date)) {
                mCirclePaint.setColor(Color.parseColor("#fff2db"));
                canvas.drawRect((float) ((col) * mCellSpace), (float) ((row) * mCellSpace + 6), (float) ((col + 1) * mCellSpace), (float) ((row + 1) * mCellSpace), mCirclePaint);
                mTextPaint.setColor(Color.BLACK);
            }
            //否则绘制透明背景
            else {
                mCirclePaint.setColor(Color.parseColor("#00000000"));
                canvas.drawRect((float) ((col) * mCellSpace), (float) ((row) * mCellSpace + 6), (float) ((col + 1) * mCellSpace), (float) ((row + 1) * mCellSpace), mCirclePaint);
                mTextPaint.setColor(Color.BLACK);
            }
            // Days listed in DateUtil.dates get a filled circle with a radius of half a cell, its
            // center raised 18 pixels, drawn over any rectangle.
            if (DateUtil.dates.contains(date.year + "-" + date.month + "-" + date.day)) {
                mCirclePaint.setColor(Color.parseColor("#fff2db"));
                canvas.drawCircle((float) ((col + 0.5) * mCellSpace), (float) ((row + 0.5) * mCellSpace) - 18, mCellSpace / 2.0f, mCirclePaint);
                mTextPaint.setColor(Color.BLACK);
            }

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date sub = sdf.parse(date.year + "-" + date.month + "-" + date.day);
                int compatr = DateUtil.daysBetween(sub, Calendar.getInstance().getTime());
                //过期日期的处理

                if (compatr > 0) {
                    mTextPaint.setColor(Color.GRAY);//字体颜色

                    mTextPaint.setTextSize((float) (mCellSpace / 3));//日期文本的字体大小
                    // The number is centered in the cell horizontally and raised from 0.9 of the
                    // cell by 1.2 times the width of its first digit: with 100-pixel cells on row
                    // 0 and an 18-pixel first digit, y is 68.4.
                    canvas.drawText(day, (float) ((col + 0.5) * mCellSpace - mTextPaint.measureText(day) / 2), (float) ((row + 0.9) * mCellSpace - mTextPaint.measureText(day, 0, 1) * 1.2), mTextPaint);
                    // Draws leave the text size at one fifth of a cell for the availability lines,
                    // so each day-number draw first sets it back to one third.
                    mTextPaint.setTextSize((float) (mCellSpace / 5));//日期文本恢复字体大小
                } else {


                    mTextPaint.setColor(Color.BLACK);

                    mTextPaint.setTextSize((float) (mCellSpace / 3));//日期文本的字体大小
                    canvas.drawText(day, (float) ((col + 0.5) * mCellSpace - mTextPaint.measureText(day) / 2), (float) ((row + 0.9) * mCellSpace - mTextPaint.measureText(day, 0, 1) * 1.2), mTextPaint);//绘制日期数字置顶
                    mTextPaint.setTextSize((float) (mCellSpace / 5));//日期文本恢复字体大小
                    // Looks up availability with the zero-padded key; the day number is already
                    // drawn in black at this point.
                    if (MapVo.get(date.year + "-" + month + "-" + sdays) != null) {
                        HashMap map = (HashMap) MapVo.get(date.year + "-" + month + "-" + sdays);
                        // Status "1" adds the roomNight value in gray just under the number and
                        // the leftCnt count with "间" in red above it, both at the small size.
                        if ("1".equals(map.get("status"))) {
                            roomNightText = map.get("roomNight") + "";
                            leftCountText = map.get("leftCnt") + "间";

                            //间夜数以及剩余间的绘制
                            mTextPaint.setColor(Color.GRAY);
                            canvas.drawText(roomNightText, (float) ((col + 0.5) * mCellSpace - mTextPaint.measureText(roomNightText) / 2), (float) ((row + 0.9) * mCellSpace - mTextPaint.measureText(roomNightText, 0, 1) / 6) + 6, mTextPaint);
                            mTextPaint.setColor(Color.RED);//字体颜色红色
                            canvas.drawText(leftCountText, (float) ((col + 0.5) * mCellSpace - mTextPaint.measureText(leftCountText) / 2), (float) ((row + 0.9) * mCellSpace - mTextPaint.measureText(leftCountText, 0, 1) * 5 - 6), mTextPaint);
                        } else if ("0".equals(map.get("status"))) {
                            mTextPaint.setColor(Color.GRAY);
                            canvas.drawText("售空", (float) ((col + 0.5) * mCellSpace - mTextPaint.measureText("售空") / 2), (float) ((row + 0.9) * mCellSpace - mTextPaint.measureText("售空", 0, 1) / 6) + 6, mTextPaint);

                            mTextPaint.setTextSize((float) (mCellSpace / 3));//日期文本的字体大小
                            canvas.drawText(day, (float) ((col + 0.5) * mCellSpace - mTextPaint.measureText(day) / 2), (float) ((row + 0.9) * mCellSpace - mTextPaint.measureText(day, 0, 1) * 1.2), mTextPaint);//绘制日期数字置顶
                        }


                    }
                    else {
                        // With no MapVo entry, the day number is drawn again in gray over the
                        // black one; other status values keep only the black number.
                        mTextPaint.setColor(Color.GRAY);
                        mTextPaint.setTextSize((float) (mCellSpace / 3));//日期文本的字体大小
                        canvas.drawText(day, (float) ((col + 0.5) * mCellSpace - mTextPaint.measureText(day) / 2), (float) ((row + 0.9) * mCellSpace - mTextPaint.measureText(day, 0, 1) * 1.2), mTextPaint);//绘制日期数字置顶
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * 日历的一行
     *
     */
    class Row {
        public int index;
        public Cell[] cells = new Cell[TOTAL_COL];

        Row(int index) {
            this.index = index;
        }

        /**
         * 绘制行内单元格
         *
         * @param canvas
         */
        public void draw(Canvas canvas) {
            // Null slots are skipped, so only days of the shown month are drawn.
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    cells[i].draw(canvas);
                    // The callback fires after column 6 is drawn, so it runs once for each row
                    // whose last slot holds a day, several times per onDraw.
                    if (i == cells.length - 1) {
                        if (mDrawRowFinishLitener != null) {
                            mDrawRowFinishLitener.onFinish(CalendarCard.this.getWidth(), CalendarCard.this.getHeight());//获取控件的宽高
                        }
                    }
                }

            }
        }
    }

    /**
     * fillDate assigns only TODAY, CURRENT_MONTH_DAY and UNREACH_DAY.
     */
    enum State {//日期的五种状态
        TODAY, CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, UNREACH_DAY


    }

    public interface OnDrawRowFinishLitener {
        void onFinish(int width, int height);
    }

    public void setOnDrawRowFinishLitener(OnDrawRowFinishLitener litener) {
        this.mDrawRowFinishLitener = litener;
    }

    /**
     * Of these callbacks, this class invokes only changeDate, from fillDate.
     */
    public interface OnCellClickListener {
        /*回调点击的日期*/
        void clickDate(CustomDate date);

        void changeDate(CustomDate date);

        void doubleClickDate();

    }

    /**
     * fillDate clears mClickCell and notifies changeDate before the view is invalidated.
     */
    public void update() {
        fillDate();
        invalidate();
    }

    public int getShowYear() {
        return mShowDate.year;
    }

    public int getShowMonth() {
        return mShowDate.month;
    }
}
