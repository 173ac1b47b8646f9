package com.caldelix.mangrovetreelibray.ioc.ioc;

import android.app.Application;
import android.util.Log;

/**
 * Temporary: the helper "ioc" writes the real one.
 */
public class Ioc {
	private static final Ioc ioc = new Ioc();
	private Application application;

	public static Ioc getIoc() {
		return ioc;
	}

	public void init(Application application) {
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}

	public Logger getLogger() {
		return new Logger();
	}

	public static class Logger {
		public void d(String msg) {
			Log.d("Ioc", msg);
		}
	}
}
