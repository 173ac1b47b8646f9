/*
 * Field annotation that Validator turns into a trimming required rule; order places the check,
 * smaller first.
 */
package com.caldelix.mangrovetreelibray.ioc.verification.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 必填（去掉首尾空白后不为空）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Required {
	int order();

	String message();
}
