/*
 * Converts between dp, sp and pixels using the system display metrics, rounding to the nearest
 * int.
 */
package com.caldelix.mangrovetreelibray.ioc.handler;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸换算
 */
public class Handler_System {

	private static DisplayMetrics metrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	/** dp 转 px */
	public static int dip2px(float dp) {
		// Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 is 27.5, which
		// gives 28.
		return (int) (dp * metrics().density + 0.5f);
	}

	/** px 转 dp */
	public static int px2dip(float px) {
		return (int) (px / metrics().density + 0.5f);
	}

	/** sp 转 px */
	public static int sp2px(float sp) {
		return (int) (sp * metrics().scaledDensity + 0.5f);
	}
}
