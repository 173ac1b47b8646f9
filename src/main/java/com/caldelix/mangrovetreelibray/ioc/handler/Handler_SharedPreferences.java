/*
 * Reads and writes private SharedPreferences files named by the caller, opened through the
 * application context from Ioc so callers need no Context. Reads go through getAll, so a value is
 * converted to the requested kind whatever type it was stored as.
 */
package com.caldelix.mangrovetreelibray.ioc.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

/**
 * SharedPreferences 读写，文件如 "User"、"Location"
 */
public class Handler_SharedPreferences {

	/** getValue 的 type：读取为 Integer，其他值读取为 String */
	private static final int INTEGER = 1;

	private static SharedPreferences preferences(String file) {
		return Ioc.getIoc().getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * 读取：type 为 1 时返回 Integer（没有时为 0），为 0 时返回 String（没有时为 ""）
	 */
	public static Object getValue(String file, String key, int type) {
		// getAll avoids the ClassCastException a typed getter would throw when the stored type
		// differs.
		Object value = preferences(file).getAll().get(key);
		if (type == INTEGER) {
			if (value instanceof Number) {
				return ((Number) value).intValue();
			}
			try {
				// Stored text is trimmed and parsed, so " 42" gives 42, while "abc" or a missing
				// key gives 0.
				return value == null ? 0 : Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return value == null ? "" : value.toString();
	}

	/**
	 * 保存：Integer、Long、Float、Boolean 按其类型保存，其余保存为文本（null 保存为 ""）
	 */
	public static void putValue(String file, String key, Object value) {
		SharedPreferences.Editor editor = preferences(file).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? "" : value.toString());
		}
		// commit writes synchronously before returning; its success flag is ignored.
		editor.commit();
	}

	public static void removeValue(String file, String key) {
		preferences(file).edit().remove(key).commit();
	}
}
