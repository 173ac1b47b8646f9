package com.caldelix.mangrove.application;

import android.app.Application;

import com.caldelix.mangrove.http.MangroveApi;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.util.Http;

/**
 * Temporary: the helper "ioc" writes the real one.
 */
public class MangrovetreeApplication extends Application {
	public static MangrovetreeApplication instance;
	public Http<MangroveApi> http;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Ioc.getIoc().init(this);
		http = new Http<MangroveApi>(MangroveApi.class);
	}
}
