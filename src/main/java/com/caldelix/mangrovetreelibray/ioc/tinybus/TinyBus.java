/*
 * Synchronous in-process event bus. post copies the subscriber list under the lock, then, on the
 * caller's thread, invokes every public onEvent method whose single parameter type accepts the
 * event. Wireable is a base for event sources that hold a bus and post into it between subscribe
 * and unsubscribe.
 */
package com.caldelix.mangrovetreelibray.ioc.tinybus;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件总线：post 的事件交给已注册对象中参数类型匹配的 public onEvent(事件) 方法。
 */
public class TinyBus {

	private final Context context;
	private final List<Object> subscribers = new ArrayList<>();

	public TinyBus(Context context) {
		// Keeps the application context when there is one, so the bus does not hold an activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public synchronized void register(Object subscriber) {
		// Duplicates are detected by equals, so an object registered twice still gets each event
		// once.
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(Object event) {
		List<Object> targets;
		synchronized (this) {
			// The snapshot lets handlers register or unregister during a post without a
			// ConcurrentModificationException.
			targets = new ArrayList<>(subscribers);
		}
		for (Object subscriber : targets) {
			for (Method method : subscriber.getClass().getMethods()) {
				Class<?>[] params = method.getParameterTypes();
				// getMethods includes inherited public methods, so a subscriber with
				// onEvent(Object) and onEvent(String) gets both calls for a String event.
				if ("onEvent".equals(method.getName()) && params.length == 1 && params[0].isInstance(event)) {
					try {
						method.invoke(subscriber, event);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/**
	 * 事件源：subscribe 时开始产生事件并 post 到 bus，unsubscribe 时停止
	 */
	public static abstract class Wireable {
		public TinyBus bus;
		protected Context context;

		protected void subscribe() {
		}

		protected void unsubscribe() {
		}
	}
}
