/*
 * Gives the same linear easing on the X, Y and Z axes: each getter forwards time t, start b,
 * change c and duration d to one shared helper.
 */
package com.norbetor.android.map.animator;

/**
 * A linear change of Interpolation implementation class
 */
public final class FMLinearInterpolator extends FMInterpolator {

	public FMLinearInterpolator(int stage) {
		super(stage);
	}

	@Override
	public double getXInterpolateValue(double t, double b, double c, double d) {
		return interpolate(t, b, c, d);
	}

	@Override
	public double getYInterpolateValue(double t, double b, double c, double d) {
		return interpolate(t, b, c, d);
	}

	@Override
	public double getZInterpolateValue(double t, double b, double c, double d) {
		return interpolate(t, b, c, d);
	}
	
	private double interpolate(double t, double b, double c, double d) {
		// A zero change skips the native call, so b = 5 and c = 0 return 5 for any t.
		return (c != 0) ? (JniEase.Linear_inOut(t, b, c, d)) : b;
	}
}
