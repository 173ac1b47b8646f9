/*
 * Kept at run time on methods, so reflection can find the ids and listener types to bind.
 */
package com.caldelix.mangrovetreelibray.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件注入：把 ids 中每个控件的事件（listeners，如 OnClick.class）交给被注解的方法 (View)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InListener {
	int[] ids();

	/**
	 * Each listener type applies to every id in ids.
	 */
	Class<?>[] listeners();
}
