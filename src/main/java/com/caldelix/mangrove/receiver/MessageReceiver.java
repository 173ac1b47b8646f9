/*
 * Logs the "result" string extra of each broadcast it receives, and unregisters itself from the
 * delivering context once that extra equals "true".
 */
package com.caldelix.mangrove.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 截取消息体的内容
        String result = intent.getStringExtra("result");
        Log.d("MessageReceiver",result);
        if (result.equals("true")) {
            context.unregisterReceiver(this);
        }
    }
}
