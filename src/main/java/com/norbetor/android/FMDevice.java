/*
 * Holds the screen width, height and density in static fields that FMMapSDK.init copies from the
 * default display. It also finds the MAC address of the wlan0 interface and keeps it. The screen
 * getters only read their fields, so they return zero until init has run.
 */
package com.norbetor.android;

import com.norbetor.android.utils.FMLog;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * FMDevice 用于存储获取设备信息，如分辨率，设备密度
 * 
 *
 */
public class FMDevice {
	protected static int deviceWidth;
	protected static int deviceHeight;
	protected static float deviceDensity;
	/**
	 * Null until a wlan0 address is found; once it is set, later calls return it without scanning
	 * again. An exception is logged and the current value, possibly null, is returned.
	 */
	protected static String macAddress;

	protected FMDevice() {
	}

	/**
	 * 获取设备MAC地址
	 * 
	 * @return 返回设备MAC地址
	 */
	public static String getMacAddress() {
		try {
			if (macAddress == null) {
				for (NetworkInterface interfaces : Collections
						.list(NetworkInterface.getNetworkInterfaces())) {
					if (interfaces.getName().equals("wlan0")
							|| interfaces.getName().equalsIgnoreCase("wlan0")) {
						byte[] macArray = interfaces.getHardwareAddress();
						// Returns an empty string without storing it, so the next call scans
						// again.
						if (macArray == null) {
							return "";
						}
						StringBuilder stringBuilder = new StringBuilder();
						for (int i = 0; i < macArray.length; i++) {
							stringBuilder.append(
									String.format("%02X:", macArray[i]));
						}

						// Drops the trailing colon, so six bytes give 17 characters, for example
						// 0A:1B:2C:3D:4E:5F.
						if (stringBuilder.length() > 0) {
							stringBuilder.deleteCharAt(
									stringBuilder.length() - 1);
						}

						macAddress = stringBuilder.toString();
					}
				}
			}
		} catch (Exception e) {
			FMLog.le("FMLocationService#getMacAddress", e.getMessage());
		}
		return macAddress;
	}

	/**
	 * 获取屏幕密度
	 * 
	 * @return 返回屏幕密度
	 */
	public static float getDeviceDensity() {
		return deviceDensity;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return 返回屏幕高度
	 */
	public static int getDeviceHeight() {
		return deviceHeight;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return 返回屏幕宽度
	 */
	public static int getDeviceWidth() {
		return deviceWidth;
	}

}
