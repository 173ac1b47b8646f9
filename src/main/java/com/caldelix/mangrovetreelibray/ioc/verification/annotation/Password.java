/*
 * Field annotation that Validator turns into a letters-or-digits rule, 6 to 18 characters unless
 * overridden; order places the check, smaller first.
 */
package com.caldelix.mangrovetreelibray.ioc.verification.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 密码：minLength 到 maxLength 位字母或数字
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Password {
	int order();

	int minLength() default 6;

	int maxLength() default 18;

	String message();
}
