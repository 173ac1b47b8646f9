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
	 * X, Y and Z share one curve: stage 0 is in, stage 1 is out, and any other stage is in-out.
	 */
	private double interpolate(double time, double begin, double distance, double duration){
		// A zero distance returns begin without calling native code.
		if (distance != 0) {
			if (stage == 0) {
				return JniEase.Cubic_in(time, begin, distance, duration);
			} else if (stage == 1) {
				return JniEase.Cubic_out(time, begin, distance, duration);
			} else {
				return JniEase.Cubic_inOut(time, begin, distance, duration);
			}
		}
		return begin;
	}

}
