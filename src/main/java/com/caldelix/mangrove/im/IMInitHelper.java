/*
 * Starts the IM SDK in the main process only. It registers UI advices, initialises the login
 * helper with the Application, then enables SDK logging.
 */
package com.caldelix.mangrove.im;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.wxlib.util.SysUtil;

public class IMInitHelper {
	
	/**
	 * IMSDK初始化，仅在主进程中执行
	 * @param context
	 */
	static public void init(Application context){
		//SDK初始化函数仅在主进程中使用
		if(SysUtil.isMainProcess()){
			//注册IM模块相关接口的实现
			CustomSampleHelper.registerAdvices();
			LoginSampleHelper.getInstance().init(context);
			//开启SDK日志输出
			YWAPI.enableSDKLogOutput(true);
		}
	}
	
}
