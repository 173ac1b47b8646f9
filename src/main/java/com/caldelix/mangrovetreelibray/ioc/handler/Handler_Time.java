/*
 * Formats the current time through a shared instance, using a default pattern when none is given.
 */
package com.caldelix.mangrovetreelibray.ioc.handler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间
 */
public class Handler_Time {

	private static final Handler_Time instance = new Handler_Time();

	public static Handler_Time getInstance() {
		return instance;
	}

	/**
	 * 当前时间，按 pattern 格式化；pattern 为空时为 yyyy-MM-dd HH:mm:ss
	 */
	public String getTime(String pattern) {
		if (pattern == null || pattern.length() == 0) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		// A new SimpleDateFormat per call means calls share no formatter state; an invalid pattern
		// throws IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
