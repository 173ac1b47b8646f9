// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: the SDK's log, written while YWAPI.enableSDKLogOutput(true) is on.
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public class YWLog {
    private static boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
