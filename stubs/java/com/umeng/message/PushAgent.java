// Stand-in for Umeng push (com.umeng.message), which can't be had: no push service, so nothing to report to.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Would tell the push service that the app started; without one there is nobody to tell. */
    public void onAppStart() {
    }
}
