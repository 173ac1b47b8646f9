/*
 * Reads per-user sound and vibration settings from the SDK's key-value store. Each key is the
 * logged-in user's long id followed by a fixed suffix, so accounts on one device keep separate
 * values.
 */
package com.caldelix.mangrove.im;

import com.alibaba.wxlib.util.SimpleKVStore;

/**
 * IMSDK为上层应用提供一个简单的存储功能，使用sharedPreferences进行存储
 */
public class IMSimpleKVStore {
	
	private static String vibrationKey = "need_vibration";
	private static String soundKey = "need_sound";
	
	static public int isSoundEnabled() {
		//SimpleKVStore.getIntPrefs(key,defalutValue)方法已经封装了读取操作，只用传入对应key以及默认返回的返回值
		int result = SimpleKVStore.getIntPrefs(getCurrentUserId() + soundKey, 1);
		return result;
	};
	
	static public int isVibrationEnabled() {
		int result = SimpleKVStore.getIntPrefs(getCurrentUserId() + vibrationKey, 1);
		return result;
	};
	
	/** 获得当前登录账号的 阿里旺旺长id 即它的uid */
	private static String getCurrentUserId(){
		return LoginSampleHelper.getInstance().getIMKit().getIMCore().getLongLoginUserId();
	}
}
