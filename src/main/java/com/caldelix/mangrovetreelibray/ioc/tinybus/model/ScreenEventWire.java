/*
 * Reports the screen turning on and off as ScreenEvent posts on the bus. subscribe registers one
 * receiver under two filters, then reads the current state from the power service and posts it.
 * Listeners therefore learn the state before any broadcast arrives. Each later broadcast replaces
 * the stored event and posts it again, and unsubscribe reverses these steps in the opposite order.
 */
package com.caldelix.mangrovetreelibray.ioc.tinybus.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.caldelix.mangrovetreelibray.ioc.tinybus.TinyBus;

/**
 * screen events
 */
public class ScreenEventWire extends TinyBus.Wireable {
	private ScreenEvent lastEvent;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				lastEvent = new ScreenEvent(true);
				bus.post(lastEvent);
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				lastEvent = new ScreenEvent(false);
				bus.post(lastEvent);
			}
		}
	};

	@Override
	protected void subscribe() {
		super.subscribe();
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		final PowerManager powerManager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
		lastEvent = new ScreenEvent(powerManager.isScreenOn());
		bus.post(lastEvent);
		bus.register(this);
	}

	@Override
	protected void unsubscribe() {
		bus.unregister(this);
		// A single unregister removes both filters, because both were registered with the same
		// receiver.
		context.unregisterReceiver(receiver);
		lastEvent = null;
		super.unsubscribe();
	}

	public static class ScreenEvent {
		private final boolean screenOn;

		public ScreenEvent(final boolean screenOn) {
			this.screenOn = screenOn;
		}

		public boolean isScreenOn() {
			return screenOn;
		}
	}
}
