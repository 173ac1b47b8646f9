/*
 * Immutable result of one proxied request: status 0 for a successful reply and 1 for a failure or
 * error code, plus the request key, the body text and the lower-cased headers.
 */
package com.caldelix.mangrovetreelibray.ioc.plug.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求的结果
 */
public class ResponseEntity {
	/** 0 收到服务器的回复，1 请求失败 */
	private final int status;
	private final int key;
	private final String content;
	/** 响应头，名称为小写 */
	private final HashMap<String, Object> headers;

	public ResponseEntity(int status, int key, String content, HashMap<String, Object> headers) {
		this.status = status;
		this.key = key;
		this.content = content;
		this.headers = headers;
	}

	public int getStatus() {
		return status;
	}

	public int getKey() {
		return key;
	}

	public String getContentAsString() {
		return content;
	}

	/** The value type follows the caller's declaration (all values are strings). */
	@SuppressWarnings("unchecked")
	public <V> Map<String, V> getHeaders() {
		// Unchecked cast: the stored values are Strings, so asking for another value type fails
		// only when a value is read.
		return (Map<String, V>) headers;
	}
}
