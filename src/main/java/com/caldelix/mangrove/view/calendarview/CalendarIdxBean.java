/*
 * Declares an empty public class, with no fields or methods.
 */
package com.caldelix.mangrove.view.calendarview;

public class CalendarIdxBean{
}
