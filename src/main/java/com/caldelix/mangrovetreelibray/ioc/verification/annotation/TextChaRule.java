/*
 * Field annotation that Validator turns into a rule allowing letters, Han characters, middle dots
 * and whitespace; order places the check.
 */
package com.caldelix.mangrovetreelibray.ioc.verification.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 只能是汉字或字母（如姓名）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TextChaRule {
	int order();

	String message();
}
