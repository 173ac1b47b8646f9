/*
 * Bridges a view click to a reflected method on a target object, passing the clicked View as the
 * only argument. setAccessible in the constructor lets private handler methods be called.
 */
package com.caldelix.mangrovetreelibray.ioc.listener;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 点击事件：把控件的点击交给目标对象的方法 (View)
 */
public class OnClick implements View.OnClickListener {
	private final Object target;
	private final Method method;

	public OnClick(Object target, Method method) {
		this.target = target;
		this.method = method;
		method.setAccessible(true);
	}

	@Override
	public void onClick(View v) {
		try {
			// The handler method must accept exactly one View parameter.
			method.invoke(target, v);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
