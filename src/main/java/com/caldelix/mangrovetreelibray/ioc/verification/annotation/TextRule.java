/*
 * Field annotation that Validator turns into a length rule on untrimmed text. The default
 * maxLength of 0 leaves no upper limit, and a minLength of 0 allows empty text.
 */
package com.caldelix.mangrovetreelibray.ioc.verification.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 文字长度在 minLength 到 maxLength 之间
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TextRule {
	int order();

	int minLength() default 0;

	int maxLength() default 0;

	String message();
}
