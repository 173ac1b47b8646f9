/*
 * Native easing functions map time, start value, distance and duration to an eased value, with in,
 * out and in-out variants for cubic and bounce curves and one linear curve.
 */
package com.norbetor.android.map.animator;

class JniEase {

	// C接口
	public static native double Linear_inOut(double time, double start, double distance, double duration);

	public static native double Cubic_in(double time, double start, double distance, double duration);

	public static native double Cubic_out(double time, double start, double distance, double duration);

	public static native double Cubic_inOut(double time, double start, double distance, double duration);

	public static native double Bounce_in(double time, double start, double distance, double duration);

	public static native double Bounce_out(double time, double start, double distance, double duration);

	public static native double Bounce_inOut(double time, double start, double distance, double duration);

	/**
	 * These take a native handle and apply values directly instead of returning an eased value.
	 */
	public static native void move(long handle, float x, float y, float z);

	public static native void alpha(long handle, float alpha);
}
