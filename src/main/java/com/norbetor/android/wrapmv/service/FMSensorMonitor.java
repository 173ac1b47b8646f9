/*
 * Sensor listener contract: init with a Context first, then start and stop.
 */
package com.norbetor.android.wrapmv.service;

import android.content.Context;

interface FMSensorMonitor {

	void init(Context pContext);
	
	/**
	 * 开启传感器监听
	 */
	void start();
	
	/**
	 * 停止传感器监听
	 */
	void stop();
}
