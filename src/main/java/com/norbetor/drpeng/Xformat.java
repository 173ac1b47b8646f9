/*
 * Prints a double without an exponent: 1.2345678E7 becomes 12345678, via BigDecimal.valueOf and
 * toPlainString.
 */
package com.norbetor.drpeng;

import java.math.BigDecimal;

/**
 * 坐标转文字：墨卡托x坐标大于10^7，Double.toString会写成科学计数法，这里写成普通小数
 */
public final class Xformat {

	private Xformat() {
	}

	public static String format(double value) {
		return BigDecimal.valueOf(value).toPlainString();
	}
}
