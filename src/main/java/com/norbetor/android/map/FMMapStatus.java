package com.norbetor.android.map;

/**
 * 地图状态类。记录了地图的旋转角度和倾斜角度
 *
 */
class FMMapStatus {
	/** 地图旋转角度 */
	protected float rotate;
	/** 地图倾斜角度 */
	protected float tilt;

}
