/*
 * Field annotation kept at run time that gives the view id to inject into the field.
 */
package com.caldelix.mangrovetreelibray.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：value 为控件 id，不写时按字段名找同名 id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InView {
	/**
	 * The default 0 means no id was given, so the field name is used to look one up.
	 */
	int value() default 0;
}
