/*
 * Tilt record: targetAngle is eased as a distance from startAngle, and currentAngle tracks the
 * applied tilt.
 */
package com.norbetor.android.map.animator;

class TiltData extends BaseData {
	// 当前的倾斜角度
	double currentAngle;
	// 目标角度
	double targetAngle;
	// 初始角度
	double startAngle;
	

	protected TiltData(int type) {
		super(type);
		currentAngle = 0f; 
		targetAngle = 0f ;
		startAngle = 0f ;
	}
}
