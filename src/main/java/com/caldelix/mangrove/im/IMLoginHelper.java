/*
 * Holds the IM SDK account keys and secret as public static mutable fields.
 */
package com.caldelix.mangrove.im;

/**
 * IMSDK账号配置
 * 
 */
public class IMLoginHelper {

	public static String appkey= "YOUR_APP_KEY";
	public static String waiter_appKey= "YOUR_WAITER_APP_KEY";
	public static String AppSecret= "YOUR_APP_SECRET";
}
