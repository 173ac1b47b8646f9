package com.norbetor.android.map.animator;

import java.util.Timer;

/**
 * Shared daemon timer that drives the animators.
 *
 * call FMAnimatorTimer.getTimer() to get a refernce of singleton
 *
 */
public class FMAnimatorTimer extends Timer {

	private static FMAnimatorTimer sharedTimer;

	/**
	 * @param name
	 * @param isDaemon
	 */
	private FMAnimatorTimer(String name, boolean isDaemon) {
		super(name, isDaemon);
	}

	/**
	 * get instance
	 *
	 * @return
	 */
	public static FMAnimatorTimer getTimer() {
		if (sharedTimer == null) {
			// A daemon thread, so a pending animation never keeps the JVM alive on its own.
			sharedTimer = new FMAnimatorTimer("FMAnimatorTimer", true);
		}
		return sharedTimer;
	}

	@Override
	public void cancel() {
		if (sharedTimer != null) {
			// After this the timer thread ends and this instance accepts no further schedules.
			super.cancel();
			sharedTimer.purge();
		}
	}

	/**
	 * cancel the shared timer
	 */
	public void release() {
		if (sharedTimer != null) {
			sharedTimer.cancel();
			sharedTimer = null;
		}
	}
}
