/*
 * Process-wide holder for the IM kit. There is one eagerly created instance, whose kit stays null
 * until setIMKit runs, so readers such as UserProfileSampleHelper depend on that call having
 * happened first.
 */
package com.caldelix.mangrove.im;

import android.app.Application;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 持有当前登录用户的IMKit（单例）。IMKit由CallServiceActivity按IM账号和IMLoginHelper.appkey创建后交给这里。
 */
public class LoginSampleHelper {

	private static LoginSampleHelper sInstance = new LoginSampleHelper();

	private YWIMKit mIMKit;

	public static LoginSampleHelper getInstance() {
		return sInstance;
	}

	/**
	 * IMSDK初始化：SDK的存储和图片都要用到Application
	 */
	public void init(Application application) {
		SysUtil.setApplication(application);
	}

	/** Null until setIMKit has been called. */
	public YWIMKit getIMKit() {
		return mIMKit;
	}

	public void setIMKit(YWIMKit imKit) {
		mIMKit = imKit;
	}
}
