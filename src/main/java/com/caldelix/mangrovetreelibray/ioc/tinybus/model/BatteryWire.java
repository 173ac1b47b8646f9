/*
 * Turns the system battery broadcasts into bus events while the wire is subscribed. subscribe
 * registers this wire on the bus and one receiver for the changed, low and okay actions. Each
 * change broadcast becomes a BatteryLevelEvent holding a 0 to 100 percentage, and the low and okay
 * broadcasts become empty marker events. unsubscribe undoes both registrations and drops the last
 * level.
 */
package com.caldelix.mangrovetreelibray.ioc.tinybus.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.caldelix.mangrovetreelibray.ioc.tinybus.TinyBus;

/**
 * battery events
 */
public class BatteryWire extends TinyBus.Wireable {
	/**
	 * Most recent level event, replaced on each change broadcast and reset to null on unsubscribe.
	 */
	private BatteryLevelEvent lastLevel;

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				lastLevel = new BatteryLevelEvent(intent);
				bus.post(lastLevel);
			} else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
				bus.post(new BatteryLowEvent());
			} else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
				bus.post(new BatteryOkayEvent());
			}
		}
	};

	private final IntentFilter batteryFilter = new IntentFilter();
	{
		batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
		batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
	}

	@Override
	protected void subscribe() {
		bus.register(this);
		context.registerReceiver(batteryReceiver, batteryFilter);
	}

	@Override
	protected void unsubscribe() {
		bus.unregister(this);
		context.unregisterReceiver(batteryReceiver);
		lastLevel = null;
	}

	public static class BatteryOkayEvent {
	}

	public static class BatteryLowEvent {
	}

	public static class BatteryLevelEvent {
		public final Intent intent;
		public final int level;

		public BatteryLevelEvent(Intent intent) {
			this.intent = intent;
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			// A zero scale would divide by zero, so the level is fixed at 0 instead.
			if (scale == 0) {
				this.level = 0;
			} else {
				int i = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				// Integer percentage: level 150 on scale 200 gives 15000 / 200 = 75, and the clamp
				// below keeps the result within 0 to 100.
				i = i * 100 / scale;

				if (i <= 0) {
					i = 0;
				} else if (i >= 100) {
					i = 100;
				}
				this.level = i;
			}
		}
	}
}
