// Stand-in for Alibaba wxlib (com.alibaba.wxlib.util), which no registry serves: small settings kept in the application's preferences.
package com.alibaba.wxlib.util;

import android.content.Context;

public class SimpleKVStore {
    private static final String PREFS = "ywPrefsTools";

    public static int getIntPrefs(String key, int defValue) {
        return SysUtil.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
