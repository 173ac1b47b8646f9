/*
 * One check that treats null, blank text and the literal text "null" as empty.
 */
package com.caldelix.mangrovetreelibray.ioc.handler;

/**
 * 字符串工具
 */
public class Handler_String {

	/**
	 * null、空白或 "null" 都算空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}
}
