/*
 * Marks a proxied interface method with the path appended to the InNet base URL and the integer
 * key that selects the receiving InHttp method.
 */
package com.caldelix.mangrovetreelibray.ioc.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口方法：value 为相对 @InNet 地址的路径，key 为结果回调 @InHttp 的值
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InPost {
	String value();

	int key();
}
