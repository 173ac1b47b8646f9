package com.caldelix.mangrove.http;

import java.io.IOException;

/**
 * 服务器回复 mymhotel-status 为 ERR；message 为给用户看的错误信息
 */
public class ERRException extends IOException {

	public ERRException(String message) {
		super(message);
	}
}
