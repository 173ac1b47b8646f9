package com.norbetor.android.map.animator;

/**
 * Callers pass (elapsed ms, start value, end minus start, duration ms). Only X must be
 * implemented. Y and Z return 0 unless overridden, and move animations call all three.
 */
public abstract class FMInterpolator {

    public static final int STAGE_IN = 0;
    public static final int STAGE_OUT = STAGE_IN + 1;
    public static final int STAGE_INOUT = STAGE_OUT + 1;
    /**
     * The default is always replaced by the value given to the constructor.
     */
    protected int stage = STAGE_INOUT;

    /**
     * Create an interpolator for the given animation.
     *
     * @param stage for in, out and inout duration
     */
    protected FMInterpolator(int stage) {
        this.stage = stage;
    }

    /**
     * @param runTime          the running duration of this animation
     * @param currentValue
     * @param committedValue
     * @param totalDuration
     * @return
     */
    public abstract double getXInterpolateValue(double runTime, double currentValue, double committedValue, double totalDuration);

    /**
     * @param runTime          the running duration of this animation
     * @param currentValue
     * @param committedValue
     * @param totalDuration
     * @return
     */
    public double getYInterpolateValue(double runTime, double currentValue, double committedValue, double totalDuration) {
        // Returns 0 unless overridden, so a move along Y jumps to 0 with a subclass that
        // implements only X.
        return 0;
    }

    /**
     * @param runTime
     * @param currentValue
     * @param committedValue
     * @param totalDuration
     * @return
     */
    public double getZInterpolateValue(double runTime, double currentValue, double committedValue, double totalDuration) {
        return 0;
    }

    public int getInterplateStage() {
        return stage;
    }
}
