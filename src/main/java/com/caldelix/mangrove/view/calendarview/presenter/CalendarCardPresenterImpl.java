package com.caldelix.mangrove.view.calendarview.presenter;

import com.caldelix.mangrove.view.calendarview.CalendarCard;
import com.caldelix.mangrove.view.calendarview.CustomDate;
import com.caldelix.mangrove.view.calendarview.util.DateUtil;
import com.caldelix.mangrove.view.calendarview.util.StringUtil;

/**
 * Applies a tapped day to the shared selection in DateUtil and reports it to the card's listener.
 */
public class CalendarCardPresenterImpl {
    private final CalendarCard card;

    public CalendarCardPresenterImpl(CalendarCard card) {
        this.card = card;
    }

    /**
     * Range mode (CalendarCard.isDoubleChoose 1): the first tap sets the check-in day, a later day
     * sets check-out, and a tap on or before check-in, or after a full range, starts again. Other
     * modes toggle the day in DateUtil.dates.
     */
    public void setChooseDate(CustomDate date, String currentDate) {
        if (CalendarCard.isDoubleChoose == 1) {
            if (StringUtil.isBlank(DateUtil.start_date) || !StringUtil.isBlank(DateUtil.end_date)
                    || DateUtil.daysBetweenStrings(DateUtil.start_date, currentDate) <= 0) {
                DateUtil.start_date = currentDate;
                DateUtil.end_date = "";
            } else {
                DateUtil.end_date = currentDate;
            }
        } else if (!DateUtil.dates.remove(currentDate)) {
            DateUtil.dates.add(currentDate);
        }
        if (card.mCellClickListener != null) {
            card.mCellClickListener.clickDate(date);
            card.mCellClickListener.doubleClickDate();
        }
    }
}
