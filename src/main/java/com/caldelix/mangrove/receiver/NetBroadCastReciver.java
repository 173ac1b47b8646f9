package com.caldelix.mangrove.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;

import com.caldelix.mangrove.service.ConnectService;

/**
 * 网络状态监听器
 *
 * */
public class NetBroadCastReciver extends BroadcastReceiver {

    public Message message = null;
    private int netType=0;


    @Override
    public void onReceive(Context context, Intent intent) {
        // 检测Wi-Fi状态
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                default:
                    break;
            }
        }
        // 检测网络状态
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // 获得网络连接服务
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            // Any state other than CONNECTED, such as CONNECTING or DISCONNECTED, is reported as
            // no connection.
            if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                Log.e("NetBroadCastReciver","有网络连接");
                netType = 0;
                // Back online: ConnectService logs in again with the saved account to renew the ticket.
                context.startService(new Intent(context, ConnectService.class));

            } else {
                Log.e("NetBroadCastReciver","无网络连接");
                netType = 1;
            }
            // Every connectivity change is passed on as com.caldelix.NETCHANGE with netType 0 when
            // connected and 1 otherwise, even if the state did not change.
            Intent mIntent1 = new Intent("com.caldelix.NETCHANGE");
            mIntent1.putExtra("netType", netType);
            context.sendBroadcast(mIntent1);
        }
    }

}
