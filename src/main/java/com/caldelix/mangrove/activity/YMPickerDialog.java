/*
 * Date dialog for picking a year and month only. It passes day 1 to the platform DatePickerDialog
 * and keeps the title in the form year年month月. After showing, it hides the day column through
 * reflection. findDatePicker walks the dialog's view tree to find the picker the reflection acts
 * on.
 */
package com.caldelix.mangrove.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * 自定义选择年月的对话框
 */
@SuppressLint("NewApi")
public class YMPickerDialog extends DatePickerDialog
{

	/**
	 * A date dialog that picks only year and month; the day is passed as 1.
	 */
	public YMPickerDialog(Context context, OnDateSetListener callBack,
						  int year, int monthOfYear) {
		// Fixing the day at 1 keeps the date valid for every month.
		super(context, callBack, year, monthOfYear, 1 );

		// Months are zero-based, so monthOfYear 4 becomes the title "5月".
		setTitle(year+"年"+(monthOfYear+1)+"月");
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month,
							  int dayOfMonth) {
		super.onDateChanged(view, year, month, dayOfMonth);
		setTitle(year+"年"+(month+1)+"月");
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void show() {
		super.show();
		// 通过反射隐藏日选择器
		DatePicker dp = findDatePicker((ViewGroup) getWindow().getDecorView());
		if (dp != null) {
			Class aa = dp.getClass();
			Field field;
			try {
				// If the picker has no field with this name, NoSuchFieldException is caught and
				// the day column simply stays visible.
				field = aa.getDeclaredField("mDayPicker");
				field.setAccessible(true);
				LinearLayout llAll = (LinearLayout) field.get(dp);
				llAll.setVisibility(View.GONE);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Depth-first search that returns the first DatePicker found in child order, or null if there
	 * is none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

}
