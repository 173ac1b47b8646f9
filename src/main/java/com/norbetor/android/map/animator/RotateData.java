/*
 * Rotation record: the total angle and the angle applied so far, both starting at zero.
 */
package com.norbetor.android.map.animator;

class RotateData extends BaseData {
	// 总的旋转角度
	double targetAngle;

	// 当前的旋转角度
	double currentAngle;
	
	
	protected RotateData(int type) {
		super(type);
		targetAngle = 0f;
		currentAngle = 0f;
	}
}
