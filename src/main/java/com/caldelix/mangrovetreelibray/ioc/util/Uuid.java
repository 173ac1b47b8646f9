/*
 * Returns 32 hex characters: a random UUID with its four hyphens removed.
 */
package com.caldelix.mangrovetreelibray.ioc.util;

import java.util.UUID;

/**
 * 请求标识
 */
public class Uuid {

	/**
	 * 新的随机 uuid（不带 "-"）
	 */
	public static String getUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
