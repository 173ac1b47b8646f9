package com.caldelix.mangrovetreelibray.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面布局：value 为布局，parent 不为 0 时布局放进该 id 的容器（如公共框架的 center_common），
 * isTitle 为 true 时标题栏显示界面的 label。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InLayer {
	int value();

	int parent() default 0;

	boolean isTitle() default false;
}
