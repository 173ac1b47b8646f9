// Stand-in for Umeng push (com.umeng.message), which can't be had: the app's handler of pushed messages.
package com.umeng.message;

import android.content.Context;

public class UmengMessageHandler {

    /** A custom (not notification) message arrived; the app overrides this. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
