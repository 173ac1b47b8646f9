package com.norbetor.android.map.animator;

/**
 * 三次方插值器的实现 用于缩放 移动 倾斜 旋转
 */
final class CubicInterpolator extends FMInterpolator {

	public CubicInterpolator(int stage) {
		super(stage);
	}

	/**
	 * 根据三次方插值器计算视图移动过程中X的坐标变换值
	 */
	@Override
	public double getXInterpolateValue(double time, double begin, double distance, double duration) {

		return interpolate(time, begin, distance, duration);
	}

	/**
	 * 根据三次方插值器计算视图移动过程中Y的坐标变换值
	 */
	@Override
	public double getYInterpolateValue(double time, double begin, double distance, double duration) {

		return interpolate(time, begin, distance, duration);
	}

	/**
	 * 根据三次方插值器计算视图移动过程中Z的坐标变换值
	 */
	@Override
	public double getZInterpolateValue(double time, double begin, double distance, double duration) {
		return interpolate(time, begin, distance, duration);
	}
	
	/**
	 * X, Y and Z share one curve: in for STAGE_IN, out for STAGE_OUT, and in-out for any other
	 * stage.
	 */
	private double interpolate(double time, double begin, double distance, double duration){
		// A zero distance returns begin without calling native code.
		if (distance != 0) {
			if (stage == STAGE_IN) {
				return JniEase.Cubic_in(time, begin, distance, duration);
			} else if (stage == STAGE_OUT) {
				return JniEase.Cubic_out(time, begin, distance, duration);
			} else {
				return JniEase.Cubic_inOut(time, begin, distance, duration);
			}
		}
		return begin;
	}

}
