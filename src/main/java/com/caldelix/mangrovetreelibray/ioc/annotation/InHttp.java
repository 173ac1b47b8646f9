/*
 * Kept at run time, so reflection can find it on methods.
 */
package com.caldelix.mangrovetreelibray.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 网络回调：value 为接收的请求 key，方法参数为 ResponseEntity
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InHttp {
	/**
	 * One method can receive several request keys.
	 */
	int[] value();
}
