/*
 * Callback contract for a date picker: it reports one chosen day, a chosen list of days, or a
 * failed selection with a FailEven reason.
 */
package com.caldelix.mangrove.view.calendarview;

import java.util.List;

public interface DatePickerController {

	void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day); //选择某天

	void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays); //选择多天

	void alertSelectedFail(FailEven even);

	/**
	 * 选择失败的事件
	 */
	public enum FailEven {
		CONTAIN_NO_SELECTED, // 应选中的框中出现了不允许选中的状态
		CONTAIN_INVALID, // 选择的日期区间超出了范围
		NO_REACH_LEAST_DAYS, // 没有达到最小选择日期
		NO_REACH_MOST_DAYS, // 超出了最多选择日期
		END_MT_START, // 结束时间比起始时间还早了
	}
}
