/*
 * Field annotation that Validator turns into a phone rule; empty maps to allowEmpty, and order
 * places the check, smaller first.
 */
package com.caldelix.mangrovetreelibray.ioc.verification.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 手机号；empty 为 true 时允许不填
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Telphone {
	int order();

	boolean empty() default false;

	String message();
}
