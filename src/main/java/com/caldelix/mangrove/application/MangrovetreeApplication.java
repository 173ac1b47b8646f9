package com.caldelix.mangrove.application;

import android.app.Application;

import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

/**
 * 应用：保存实例，初始化注入框架（之后每个界面启动时自动注入）
 */
public class MangrovetreeApplication extends Application {

	public static MangrovetreeApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Ioc.getIoc().init(this);
	}

	/**
	 * 初始化 IM
	 */
	public void initIM() {
		// the IM helpers are joined here
	}
}
