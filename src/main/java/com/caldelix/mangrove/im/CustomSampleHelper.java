/*
 * Binds this app's chat-page UI and notification customisations to the IM SDK's pointcuts.
 * IMInitHelper calls registerAdvices during main-process initialisation.
 */
package com.caldelix.mangrove.im;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

public class CustomSampleHelper {
	private static String TAG = CustomSampleHelper.class.getSimpleName();
	



	public static void registerAdvices() {
		// 注册自定义聊天界面UI和事件
		AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingUICustomSample.class);
		// 注册Notification相关样例
		AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, NotificationInitSampleHelper.class);
	}
	
	
	
}
