/*
 * Only a constructor that accepts a Pointcut; the class keeps no state.
 */
package com.caldelix.mangrove.im;

import com.alibaba.mobileim.aop.Pointcut;

/**
 * 新消息通知的自定义（绑定到NOTIFICATION_POINTCUT）。
 */
public class NotificationInitSampleHelper {

	public NotificationInitSampleHelper(Pointcut pointcut) {
	}
}
