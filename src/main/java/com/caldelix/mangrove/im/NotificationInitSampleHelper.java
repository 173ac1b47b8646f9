package com.caldelix.mangrove.im;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 新消息通知的自定义（绑定到NOTIFICATION_POINTCUT）：是否响铃、振动取用户在IMSimpleKVStore中的设置，默认都开。
 */
public class NotificationInitSampleHelper {

	public NotificationInitSampleHelper(Pointcut pointcut) {
	}

	public boolean needSound(YWConversation conversation) {
		return IMSimpleKVStore.isSoundEnabled() == 1;
	}

	public boolean needVibrator(YWConversation conversation) {
		return IMSimpleKVStore.isVibrationEnabled() == 1;
	}
}
