package com.caldelix.mangrove.application;

import android.app.Application;

import com.caldelix.mangrove.http.MangroveApi;
import com.caldelix.mangrove.im.IMInitHelper;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.util.Http;

/**
 * 应用：保存实例，初始化注入框架（之后每个界面启动时自动注入）与网络接口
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

	/**
	 * 初始化 IM
	 */
	public void initIM() {
		IMInitHelper.init(this);
	}
}
