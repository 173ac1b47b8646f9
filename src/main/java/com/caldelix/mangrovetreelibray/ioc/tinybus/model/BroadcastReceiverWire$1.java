package com.caldelix.mangrovetreelibray.ioc.tinybus.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BroadcastReceiverWire$1 extends BroadcastReceiver {

	BroadcastReceiverWire wire;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Records each intent before posting it on the bus.
		wire.lastIntent = intent;
		wire.bus.post(intent);
	}
}
