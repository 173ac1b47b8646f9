// Stand-in for Umeng push (com.umeng.message), which can't be had: the push service is this process.
// What the backend stand-in pushes (deliver) goes, as a custom message, to the registered handler on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PushAgent {
    private static PushAgent instance;
    private Context context;
    private UmengMessageHandler messageHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Would tell the push service that the app started; the service here needs no telling. */
    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** The push service's side: a custom message (body and extras) reaches this device. */
    public static void deliver(final String custom, final Map<String, String> extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (instance != null && instance.messageHandler != null) {
                    UMessage message = new UMessage();
                    message.custom = custom;
                    message.extra = extra;
                    instance.messageHandler.dealWithCustomMessage(instance.context, message);
                }
            }
        });
    }
}
