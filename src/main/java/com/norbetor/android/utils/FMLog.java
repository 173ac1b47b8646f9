/*
 * Gates android.util.Log calls: i and e print only while FMLOG_DEBUG_OPEN is true, whereas w, le,
 * li and lw follow FMLOG_OPEN.
 */
package com.norbetor.android.utils;

import android.util.Log;

/**
 * 日志显示类
 */
public class FMLog {

	private static final boolean FMLOG_OPEN = true;
	
	/**
	 * Evaluates to false, but being public and non-final it can be set at runtime to turn on i and
	 * e.
	 */
	public static boolean FMLOG_DEBUG_OPEN = FMLOG_OPEN && false;
		
	private FMLog() {
	}

	public static void i(String tag,String msg) {
		if (FMLOG_DEBUG_OPEN) 
			Log.i(tag,msg);
	}
	
	public static void e(String tag,String msg) {
		if (FMLOG_DEBUG_OPEN) 
			Log.e(tag, msg);
	}
	
	public static void w(String tag, String msg){
		if (FMLOG_OPEN)
			Log.w(tag, msg);
	}
	
	public static void le(String tag, String msg){
		if (FMLOG_OPEN)
			Log.e(tag, msg);
	}
	
	public static void li(String tag, String msg){
		if (FMLOG_OPEN)
			Log.i(tag, msg);
	}
	
	public static void lw(String tag, String msg){
		w(tag,msg);
	}

}
