package com.norbetor.android.map.animator;

/**
 * 弹跳插值器的具体实现 缩放 移动 平移 倾斜 旋转
 */
final class BounceInterpolator extends FMInterpolator {

	public BounceInterpolator(int stage) {
		super(stage);

	}

	/**
	 * 根据弹跳策略计算视图移动过程中X的坐标变换值
	 */
	@Override
	public double getXInterpolateValue(double time, double begin, double distance, double duration) {

		return interpolate(time, begin, distance, duration);

	}

	/**
	 * 根据弹跳策略计算视图移动过程中Y的坐标变换值
	 */
	@Override
	public double getYInterpolateValue(double time, double begin, double distance, double duration) {

		return interpolate(time, begin, distance, duration);

	}

	/**
	 * 根据弹跳策略计算视图移动过程中Z的坐标变换值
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
				return JniEase.Bounce_in(time, begin, distance, duration);
			} else if (stage == STAGE_OUT) {
				return JniEase.Bounce_out(time, begin, distance, duration);
			} else {
				return JniEase.Bounce_inOut(time, begin, distance, duration);
			}
		}
		return begin;
	}
}
