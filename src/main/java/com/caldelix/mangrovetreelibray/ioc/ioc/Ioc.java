/*
 * Injects Android activities by reflection. Once init has registered lifecycle callbacks on the
 * Application, each activity's first onStart runs inject, which sets the layout from InLayer or
 * InPLayer, fills InView and InBean fields, wires InListener methods as click listeners and then
 * runs its Init methods; every onResume runs its InResume methods. The injected map is the shared
 * state that limits inject to one pass per activity instance. onDestroy removes the entry, and
 * because the map is weak-keyed, finished activities can still be collected. hierarchy orders
 * classes from the topmost app superclass down, so a parent's fields and methods are handled
 * before the subclass's.
 */
package com.caldelix.mangrovetreelibray.ioc.ioc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldelix.mangrovetreelibray.ioc.annotation.InBean;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InPLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InResume;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 注入框架入口：保存 Application，提供日志，并在界面启动时完成注入。
 * <p>
 * 注入顺序：布局（InLayer / InPLayer）→ 控件（InView）→ 对象（InBean）→ 事件（InListener）→ Init 方法；
 * 每次 onResume 执行 InResume 方法。init(Application) 之后所有界面在第一次 onStart 时自动注入，
 * 已注入过的界面（如在 onCreate 中自己调用 inject 的界面）不再重复。
 */
public class Ioc {

	/**
	 * Lazily created single instance; getIoc is synchronized, so concurrent first calls still
	 * share one object.
	 */
	private static Ioc ioc;

	/**
	 * Set by init and null until then, so getApplicationContext, and the ticket lookup that reads
	 * it, see null before init.
	 */
	private Application application;
	private final Logger logger = new Logger();
	private final Config config = new Config();
	/** 已注入的界面 */
	private final Map<Activity, Boolean> injected = Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());

	public static synchronized Ioc getIoc() {
		if (ioc == null) {
			ioc = new Ioc();
		}
		return ioc;
	}

	/**
	 * 初始化，可重复调用，界面回调只注册一次
	 */
	public void init(Application app) {
		// Compared by reference: calling init again with the same Application returns here, so the
		// callbacks are not registered twice. A different Application replaces the field and
		// registers another set.
		if (application == app) {
			return;
		}
		application = app;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// After onCreate, so a layout the screen set itself is already there.
				inject(activity);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Runs on every resume, including the first, which follows onStart, so the Init
				// methods have already run.
				invokeAll(activity, InResume.class);
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Drops the marker for the destroyed instance; a recreated activity is a new
				// instance and is injected again.
				injected.remove(activity);
			}
		});
	}

	public Context getApplicationContext() {
		return application;
	}

	public Logger getLogger() {
		return logger;
	}

	public Config getConfig() {
		return config;
	}

	/**
	 * 注入界面：布局、控件、对象、事件，然后执行 Init 方法。每个界面只注入一次。
	 */
	public void inject(Activity activity) {
		// put returns the previous value, so a non-null result means this activity was already
		// injected, for example by its own inject call in onCreate, and the second pass is
		// skipped.
		if (injected.put(activity, Boolean.TRUE) != null) {
			return;
		}
		Class<?> type = activity.getClass();
		InLayer layer = type.getAnnotation(InLayer.class);
		InPLayer pLayer = type.getAnnotation(InPLayer.class);
		if (layer != null) {
			// A parent of 0 means no container, and the layout becomes the whole content view.
			// With a parent id, the layout is inflated into that view only if it is a ViewGroup; a
			// missing or non-group view falls back to setContentView.
			View parent = layer.parent() == 0 ? null : activity.findViewById(layer.parent());
			if (parent instanceof ViewGroup) {
				LayoutInflater.from(activity).inflate(layer.value(), (ViewGroup) parent, true);
			} else {
				activity.setContentView(layer.value());
			}
		} else if (pLayer != null) {
			activity.setContentView(pLayer.value());
		}
		// Computed once and reused for both the field and the listener passes, so both see the
		// same superclass-first order.
		List<Class<?>> classes = hierarchy(type);
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				InView inView = field.getAnnotation(InView.class);
				if (inView != null) {
					// An InView value of 0 looks up an id resource named after the field, e.g. a
					// field submitButton resolves the id submitButton in the app package.
					// getIdentifier returns 0 when there is none.
					int id = inView.value() != 0 ? inView.value()
							: activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName());
					// The field is assigned even when no view is found, so it ends up null and
					// only a debug line records it.
					View view = id == 0 ? null : activity.findViewById(id);
					if (view == null) {
						logger.debug(type.getSimpleName() + " 没有找到控件 " + field.getName());
					}
					set(field, activity, view);
				} else if (field.isAnnotationPresent(InBean.class)) {
					// InBean needs a public no-argument constructor on the field's declared type;
					// any instantiation failure aborts injection with a RuntimeException.
					try {
						set(field, activity, field.getType().newInstance());
					} catch (InstantiationException | IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		// Each id in ids is looked up in the layout set above, and missing views are skipped
		// silently. Among the listener classes, only OnClick is acted on.
		for (Class<?> c : classes) {
			for (Method method : c.getDeclaredMethods()) {
				InListener listener = method.getAnnotation(InListener.class);
				if (listener == null) {
					continue;
				}
				for (int id : listener.ids()) {
					View view = activity.findViewById(id);
					if (view == null) {
						continue;
					}
					for (Class<?> l : listener.listeners()) {
						if (l == OnClick.class) {
							// Every matching id gets its own OnClick wrapper around the same
							// method, so one method can handle several views.
							view.setOnClickListener(new OnClick(activity, method));
						}
					}
				}
			}
		}
		// Init methods run last, once layout, fields and click wiring are in place.
		invokeAll(activity, Init.class);
	}

	/**
	 * 执行对象（及其父类）中带有该注解的无参方法，父类的先执行
	 */
	public void invokeAll(Object target, Class<? extends Annotation> annotation) {
		// Superclass methods run first. Within one class the order is whatever getDeclaredMethods
		// returns, which Java does not fix. Annotated methods must take no arguments, since invoke
		// passes none.
		for (Class<?> c : hierarchy(target.getClass())) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.isAnnotationPresent(annotation)) {
					method.setAccessible(true);
					try {
						method.invoke(target);
					} catch (InvocationTargetException e) {
						// Rethrows the annotated method's own exception as the cause, instead of
						// the reflection wrapper.
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/** 从最上层的非框架父类到该类 */
	private static List<Class<?>> hierarchy(Class<?> type) {
		List<Class<?>> list = new ArrayList<>();
		// Walks up with getSuperclass and stops at the first android. or java. class, so framework
		// classes such as Activity are never scanned. Adding at index 0 puts the topmost app class
		// first, e.g. Main extends Base extends Activity gives [Base, Main].
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			list.add(0, c);
		}
		return list;
	}

	private static void set(Field field, Object target, Object value) {
		// Allows private fields to be written.
		field.setAccessible(true);
		try {
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 设置：如图片缓存目录
	 */
	public static class Config {
		private String cachePath;

		public void setCachePath(String cachePath) {
			this.cachePath = cachePath;
		}
	}

	/**
	 * 日志
	 */
	public static class Logger {
		/**
		 * Every Logger method writes to logcat under this one tag.
		 */
		private static final String TAG = "Ioc";

		public void debug(Object msg) {
			Log.d(TAG, String.valueOf(msg));
		}

		public void info(Object msg) {
			Log.i(TAG, String.valueOf(msg));
		}

		public void error(Throwable e) {
			// String.valueOf turns a null message into the text null.
			Log.e(TAG, String.valueOf(e.getMessage()), e);
		}
	}
}
