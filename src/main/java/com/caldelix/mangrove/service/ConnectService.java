/*
 * Each start of this service reads the saved account and password and, when a password is present,
 * sends a login request through the application's HTTP proxy from onStartCommand. The reply comes
 * back in result, which is bound to key 0. When the status header is "OK", the returned ticket is
 * stored in the "User" preferences; otherwise an alert offers to open the login screen. In both
 * cases the outcome is broadcast as "true" or "false" on ACTION_RECV_MSG, which the
 * MessageReceiver registered in onCreate listens for. onHandleIntent only logs false.
 */
package com.caldelix.mangrove.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.login.LoginAndRegisterFragmentActivity;
import com.caldelix.mangrove.receiver.MessageReceiver;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_String;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.HashMap;
import java.util.Map;

public class ConnectService extends IntentService {
    /**
     * The broadcast sent in result and the filter registered in onCreate both use this action
     * string; if they differed, the receiver would never get the login outcome.
     */
    private static final String ACTION_RECV_MSG = "edu.hbcit.testandroid.intent.action.RECEIVE_MESSAGE";
    /**
     * Static, so the next service instance's onCreate can find the previous registration and
     * unregister it.
     */
    private static MessageReceiver sMessageReceiver;
    SweetAlertDialog pDialog;
    public ConnectService() {
        super("ConnectService");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The dialog is created for each service instance with the service as its context;
        // showDialog returns early if it is still null.
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        }
        // MessageReceiver logs the login result below and unregisters itself once it was "true".
        // The receiver from an earlier start is replaced, so only one stays registered.
        if (sMessageReceiver != null) {
            try {
                getApplicationContext().unregisterReceiver(sMessageReceiver);
            } catch (IllegalArgumentException e) {
                // It has already unregistered itself.
            }
        }
        sMessageReceiver = new MessageReceiver();
        // Registered on the application context rather than the service, so it keeps receiving
        // after the IntentService stops itself.
        getApplicationContext().registerReceiver(sMessageReceiver, new IntentFilter(ACTION_RECV_MSG));
    }
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Called once for each startService call, on the main thread, before the intent is queued
        // for onHandleIntent on the worker thread.
        login();
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        boolean result = false;
        Log.d("登录结果", Boolean.valueOf(result).toString());
        // login() ran in onStartCommand, on the main thread where the shared HTTP proxy is bound;
        // a second login here would renew the ticket twice and report the result twice.
    }
    private void login() {
        Ioc.getIoc().getLogger().debug("ConnectService  ticket");
        String account = (String) Handler_SharedPreferences.getValue("User", "account", 0);
        String password = (String) Handler_SharedPreferences.getValue("User", "password", 0);
        // With an empty password no request is made, so nothing is broadcast and the receiver
        // stays registered.
        if (!Handler_String.isEmpty(password)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("account", account);
            jsonObject.addProperty("password", password);
            // The body is JSON text such as {"account":"a","password":"p"}; the proxy is created
            // for this service instance.
            MangrovetreeApplication.instance.http.createProxy(ConnectService.this).login(jsonObject.toString());
        }
    }

    @InHttp(0)
    public void result(ResponseEntity r) {
        // Only replies with a status other than 1 and a non-empty body are handled; any other
        // reply stores, shows and broadcasts nothing.
        if (r.getStatus() != 1 && r.getContentAsString() != null && r.getContentAsString().length() != 0) {
            Map<String, Object> map = null;
            map = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
            Map<String, Object> headers = r.getHeaders();
            Ioc.getIoc().getLogger().debug("ConnectService  ticket" + ":" + map.get("ticket"));
            // Success is decided by this response header, not by the body: "OK" stores the parsed
            // ticket, and any other value, or a missing header, shows the re-login dialog.
            if ("OK".equals(headers.get("mymhotel-status"))) {
                Handler_SharedPreferences.putValue("User", "ticket", map.get("ticket"));
            } else {
                showDialog();
            }
            // The extra is the text "true" or "false", built by string concatenation, because
            // MessageReceiver compares it with the string "true".
            sendBroadcast(new Intent(ACTION_RECV_MSG).putExtra("result", "" + "OK".equals(headers.get("mymhotel-status"))));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showDialog() {
        // A dialog that is already showing is left alone, so repeated failed logins do not stack
        // dialogs.
        if (pDialog == null ||!pDialog.isShowing()) {
            if (pDialog == null) {
                return;
            }
            // The system alert window type lets a dialog appear from a service context, where
            // there is no activity window to attach to.
            pDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            pDialog.setTitleText("温馨提示")
                    .setContentText("登录状态失效，请重新登录")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent = new Intent(getBaseContext(), LoginAndRegisterFragmentActivity.class);
                            // NEW_TASK is required when an activity is started from the
                            // application context rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intent);
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }

    }
}
