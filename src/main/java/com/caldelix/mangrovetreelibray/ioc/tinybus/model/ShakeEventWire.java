/*
 * Detects shakes from the accelerometer and posts a ShakeEvent on the bus. A reading counts as
 * accelerating when its magnitude exceeds 12 m/s², and each reading goes into a queue that covers
 * about the last half second. When that window spans at least a quarter second and three quarters
 * of its samples are accelerating, the queue is emptied and the event is posted.
 */
package com.caldelix.mangrovetreelibray.ioc.tinybus.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.caldelix.mangrovetreelibray.ioc.tinybus.TinyBus;

public class ShakeEventWire extends TinyBus.Wireable implements SensorEventListener {
	private final SampleQueue sampleQueue = new SampleQueue();
	/**
	 * One shared instance is posted for every shake, because the event carries no data.
	 */
	private final ShakeEvent shakeEvent = new ShakeEvent();

	@Override
	protected void subscribe() {
		final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void unsubscribe() {
		((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		sampleQueue.clear();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Do nothing.
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		boolean accelerating = isAboveThreshold(event);
		sampleQueue.add(event.timestamp, accelerating);
		if (sampleQueue.isShake()) {
			// Emptying the queue keeps the same burst of samples from firing again on the next
			// reading.
			sampleQueue.clear();
			bus.post(shakeEvent);
		}
	}

	private boolean isAboveThreshold(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double magnitude = Math.sqrt(x * x + y * y + z * z);
		// Acceleration threshold in m/s^2
		double SHAKE_THRESHOLD = 12;
		// Gravity alone gives about 9.8, so a device at rest stays below the threshold.
		return magnitude > SHAKE_THRESHOLD;
	}

	public static class ShakeEvent {
	}

	static class SampleQueue {
		private final SamplePool pool = new SamplePool();
		private Sample oldest;
		private Sample newest;
		private int sampleCount;
		private int acceleratingCount;

		void add(long timestamp, boolean accelerating) {
			// Sensor timestamps are in nanoseconds, so 500000000 drops samples older than half a
			// second.
			trim(timestamp - 500000000);
			Sample added = pool.acquire();
			added.timestamp = timestamp;
			added.accelerating = accelerating;
			added.next = null;
			if (newest != null) {
				newest.next = added;
			}
			newest = added;
			if (oldest == null) {
				oldest = added;
			}
			sampleCount++;
			if (accelerating) {
				acceleratingCount++;
			}
		}

		void clear() {
			while (oldest != null) {
				Sample removed = oldest;
				oldest = removed.next;
				pool.release(removed);
			}
			newest = null;
			sampleCount = 0;
			acceleratingCount = 0;
		}

		void trim(long timestamp) {
			// Trimming stops once four samples are left, so a slow sensor still keeps a window to
			// judge.
			while (sampleCount >= 4 && oldest != null && timestamp - oldest.timestamp > 0) {
				Sample removed = oldest;
				if (removed.accelerating) {
					acceleratingCount--;
				}
				sampleCount--;
				oldest = removed.next;
				if (oldest == null) {
					newest = null;
				}
				pool.release(removed);
			}
		}

		boolean isShake() {
			// Needs a span of at least 0.25 s and at least n/2 + n/4 accelerating samples, using
			// integer shifts; for example, 8 samples need 4 + 2 = 6.
			return newest != null && oldest != null && newest.timestamp - oldest.timestamp >= 250000000
					&& acceleratingCount >= (sampleCount >> 1) + (sampleCount >> 2);
		}
	}

	/**
	 * Free list of Sample nodes linked through next; acquire reuses the head node or allocates a
	 * new one when the list is empty.
	 */
	static class SamplePool {
		private Sample head;

		Sample acquire() {
			Sample acquired = head;
			if (acquired == null) {
				acquired = new Sample();
			} else {
				head = acquired.next;
			}
			return acquired;
		}

		void release(Sample sample) {
			sample.next = head;
			head = sample;
		}
	}

	static class Sample {
		long timestamp;
		boolean accelerating;
		Sample next;
	}
}
