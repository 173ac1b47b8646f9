/*
 * Parses JSON text into plain Java collections by recursing through org.json values, and reads
 * single top-level keys. Both public methods return null instead of throwing on bad input.
 */
package com.caldelix.mangrovetreelibray.ioc.handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * JSON 解析：对象转为 HashMap&lt;String, Object&gt;，数组转为 ArrayList&lt;Object&gt;，
 * 整数为 Integer/Long，小数为 Double，null 为 null。
 */
public class Handler_Json {

	/**
	 * 解析 JSON 文本，空文本或格式错误返回 null
	 */
	public static Object jsonToMap(String json) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			// nextValue accepts any JSON value, so a bare number such as 5 parses to an Integer,
			// not only objects and arrays.
			return convert(new JSONTokener(json).nextValue());
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 取 JSON 对象第一层中 key 的值：对象、数组为其 JSON 文本，可再用 jsonToMap 解析；没有时为 null
	 */
	public static Object getValue(String key, String json) {
		if (json == null) {
			return null;
		}
		try {
			Object value = new JSONObject(json).opt(key);
			// Nested values come back as text: for {"a":{"b":1}} the key a yields the string
			// {"b":1}, and a JSON null yields null just like a missing key.
			return value instanceof JSONObject || value instanceof JSONArray ? value.toString()
					: value == JSONObject.NULL ? null : value;
		} catch (JSONException e) {
			return null;
		}
	}

	private static Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			HashMap<String, Object> map = new HashMap<>();
			for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
				String key = keys.next();
				// Each value is converted recursively, so nested objects and arrays become maps
				// and lists all the way down.
				map.put(key, convert(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
