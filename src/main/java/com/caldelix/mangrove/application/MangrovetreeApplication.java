/*
 * Application entry point: keeps a static instance, starts the injection framework and builds the
 * MangroveApi proxy used by the screens' requests. It also turns each custom push message into a
 * broadcast that only this package receives.
 */
package com.caldelix.mangrove.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.caldelix.mangrove.http.MangroveApi;
import com.caldelix.mangrove.im.IMInitHelper;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.util.Http;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;
import com.umeng.message.UmengMessageHandler;

/**
 * 应用：保存实例，初始化注入框架（之后每个界面启动时自动注入）与网络接口；
 * 推送的自定义消息转为本地广播 com.caldelix.LOCALBROADCAST（name、text、msgType），由 CommonActivity 交给当前界面
 */
public class MangrovetreeApplication extends Application {

	public static MangrovetreeApplication instance;
	public Http<MangroveApi> http;

	@Override
	public void onCreate() {
		super.onCreate();
		// Screens reach http through this static instance, so it is set before anything else here.
		instance = this;
		// This runs before any screen starts, so CommonActivity's inject calls find the framework
		// ready.
		Ioc.getIoc().init(this);
		http = new Http<MangroveApi>(MangroveApi.class);
		PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(Context context, UMessage msg) {
				Intent intent = new Intent("com.caldelix.LOCALBROADCAST");
				intent.putExtra("name", msg.extra.get("name"));
				intent.putExtra("text", msg.custom);
				// msgType is sent as an int, so CommonActivity's getIntExtra finds it and does not
				// fall back to -100.
				intent.putExtra("msgType", Integer.parseInt(msg.extra.get("msgType")));
				// Setting the package limits delivery to this app's receivers.
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
		});
	}

	/**
	 * 初始化 IM
	 */
	public void initIM() {
		IMInitHelper.init(this);
	}
}
