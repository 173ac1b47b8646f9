/*
 * Process-wide static key-value map backed by ConcurrentHashMap, which rejects null values. put
 * turns a null value into a removal, and get returns null for a missing key.
 */
package com.caldelix.mangrovetreelibray.ioc.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内共享的键值存储，如验证码倒计时（CountTimer 写入）与请求 uuid
 */
public class MapVo {

	private static final ConcurrentHashMap<String, Object> store = new ConcurrentHashMap<>();

	public static Object get(String key) {
		return store.get(key);
	}

	/**
	 * 保存；value 为 null 时删除
	 */
	public static void put(String key, Object value) {
		if (value == null) {
			store.remove(key);
		} else {
			store.put(key, value);
		}
	}

	public static void remove(String key) {
		store.remove(key);
	}
}
