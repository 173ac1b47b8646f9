/*
 * Drives a timer-based zoom over a list of layers. start schedules a task on the shared animator
 * timer at a frame interval clamped to 24–30 ms. Each tick eases X, Y and Z scale between
 * zoomData's start and end values and hands them to the map's layer proxy. cancel stops the task
 * and notifies the listener if one is set.
 */
package com.norbetor.android.map.animator;

import com.norbetor.android.map.layer.FMLayer;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * 内部私有类 不对外公开
 */
final class LayerAnimator extends FMAnimator {
	private ArrayList<FMLayer> layers = new ArrayList<FMLayer>();
	private OnFMAnimatorListener listener;

	protected LayerZoomData zoomData;

	protected LayerAnimator() {
		super(null);
	}

	@Override
	protected void ready() {
		// Spins until every layer reports a nonzero handle. A zero handle restarts the scan from
		// the first layer, and an empty list passes at once.
		waiting:
		while (true) {
			for (FMLayer layer : layers) {
				if (layer.getLayerHandle() == 0) {
					continue waiting;
				}
			}
			break;
		}
	}

	@Override
	public void start() {
		if (layers.isEmpty()) {
			return;
		}

		// If already running, start neither reschedules nor notifies the listener again.
		if (isAnimating()) {
			return;
		}

		mTask = new TimerTask() {

			@Override
			public void run() {
				update();
			}
		};
		mStartTime = 0;
		mAnimating.set(true);

		long delay = FMMath.clamp(mMap.getRender().getFrameTime(), 24L, 30L);
		FMAnimatorTimer.getTimer().scheduleAtFixedRate(mTask, mStartOffset, delay);

		if (getListener() != null) {
			getListener().startAnimator(this);
		}

		FMLog.e("FMLayerAnimator", "Animator Start!!!");
		FMLog.e("FMLayerAnimator", "frame time: " + delay);
	}

	@Override
	protected void update() {
		if (mMap.getViewHandle() == 0) {
			cancel();
		} else if (isAnimating()) {
			if (mStartTime == 0) {
				mStartTime = System.currentTimeMillis();
			}

			long passedTime = System.currentTimeMillis() - mStartTime;
			// At or past mDuration the animator stops without a final zoom step, so the layers
			// keep the values of the last tick before that point.
			if (passedTime >= mDuration) {
				cancel();
			} else {

				// Bit 2 marks a zoom; with it clear, each tick only redraws the map.
				if ((mCurrentState & 2) != 0) {
					double zx = mInterpolator.getXInterpolateValue(passedTime, zoomData.startX, zoomData.endX - zoomData.startX, mDuration);
					double zy = mInterpolator.getYInterpolateValue(passedTime, zoomData.startY, zoomData.endY - zoomData.startY, mDuration);
					double zz = mInterpolator.getZInterpolateValue(passedTime, zoomData.startZ, zoomData.endZ - zoomData.startZ, mDuration);
					mMap.getFMLayerProxy().zoom(layers, zx, zy, zz);
				}

				mMap.updateMap();
			}
		}
	}

	@Override
	public void cancel() {
		mCurrentState = 0;

		mAnimating.set(false);
		mStartTime = 0L;
		if (mTask != null) {
			mTask.cancel();
			FMAnimatorTimer.getTimer().purge();
			mTask = null;
		}

		if (getListener() != null) {
			getListener().endAnimator(this);
		}
	}

	@Override
	public void clear() {
		layers.clear();
	}

	public OnFMAnimatorListener getListener() {
		return listener;
	}
}
