/*
 * Connects a broadcast receiver and filter to the bus for the length of a subscription and posts
 * the raw intents as events.
 */
package com.caldelix.mangrovetreelibray.ioc.tinybus.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.caldelix.mangrovetreelibray.ioc.tinybus.TinyBus;

public class BroadcastReceiverWire extends TinyBus.Wireable {
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	private Object subscriber;

	Intent lastIntent;

	@Override
	protected void subscribe() {
		// registerReceiver returns the current sticky intent that matches the filter, or null, and
		// that value is kept as the last intent.
		lastIntent = context.registerReceiver(receiver, filter);

		if (subscriber != null) {
			bus.register(subscriber);
		} else if (lastIntent != null) {
			bus.post(lastIntent);
		}
	}

	@Override
	protected void unsubscribe() {
		if (subscriber != null) {
			bus.unregister(subscriber);
		}

		context.unregisterReceiver(receiver);
		lastIntent = null;
	}

	static class RecordingReceiver extends BroadcastReceiver {

		BroadcastReceiverWire wire;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Records the intent before posting it, so lastIntent always holds the newest
			// broadcast.
			wire.lastIntent = intent;
			wire.bus.post(intent);
		}
	}

	static class Empty {
	}
}
