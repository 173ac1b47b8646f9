/*
 * Type annotation kept at run time naming a layout that becomes the whole screen content, unlike
 * InLayer with its parent container.
 */
package com.caldelix.mangrovetreelibray.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面布局，整个布局作为界面的内容（不放进公共框架）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InPLayer {
	int value();
}
