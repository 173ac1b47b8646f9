// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: hands out one kit per user and app key.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.util.YWLog;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static final Map<String, YWIMKit> kits = new HashMap<>();

    /** The same kit for the same user and app key. */
    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = appKey + "/" + userId;
        YWIMKit kit = kits.get(key);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            kits.put(key, kit);
        }
        return kit;
    }

    public static void enableSDKLogOutput(boolean enable) {
        YWLog.setEnabled(enable);
    }
}
