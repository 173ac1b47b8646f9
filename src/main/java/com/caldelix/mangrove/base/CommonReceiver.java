/*
 * Base activity that, while visible, listens for two app broadcasts: a UI action that closes the
 * screen and a network-change action that shows a top snackbar. Both receivers are registered in
 * onStart and unregistered in onStop, so subclasses react only between those calls.
 */
package com.caldelix.mangrove.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

/**
 *@description    此类为Activity广播类，其他Activity继承此类即可，不需重复实现广播Receiver
 */


public abstract class CommonReceiver extends AppCompatActivity{
    public UIReceiver uiReceiver;
    DataReceiver dataReceiver;

    /**
     * 描述 注册界面跳转监听广播
     */
    private void registerUIReceiver() {
        // The null check keeps a repeated onStart from registering a second UI receiver.
        if (uiReceiver == null) {
            uiReceiver = new UIReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.caldelix.UIBROADCAST");
            registerReceiver(uiReceiver, filter);
        }
    }
    /**取消广播注册**/
    private void unRegisterUIReceiver() {
        if (uiReceiver != null) {
            unregisterReceiver(uiReceiver);
            uiReceiver = null;
        }
    }

    @Override
    protected void onStart() {
        registerUIReceiver();
        registerDataReceiver();
        super.onStart();
    }

    private void registerDataReceiver() {
        // A new receiver is created on every onStart; onStop unregisters whichever instance the
        // field holds at that time.
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.caldelix.NETCHANGE");
        registerReceiver(dataReceiver, filter);
    }

    @Override
    protected void onStop() {
        // The field is not cleared here; the next onStart replaces it with a new instance.
        if(dataReceiver != null){
            unregisterReceiver(dataReceiver);
        }
        if (uiReceiver != null) {
            unRegisterUIReceiver();
        }
        super.onStop();
    }

    /**
     * 描述 页面跳转广播内部类
     */
    public class UIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bun = intent.getExtras();
            // A missing msgType reads as 0, which falls to the default branch.
            int msgType = bun.getInt("msgType");

            switch (msgType) {
                // Only type 101 finishes this activity; every other type is ignored.
                case 101:
                    finish();
                    Log.e("TAG", "msgType101-----");
                    break;
                default:
                    break;
            }
        }
    }
    /**网络监听广播**/
    private class DataReceiver extends  BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing netType extra defaults to 0 and is therefore shown as connected.
            int netType = intent.getIntExtra("netType",0);
            showSnackBar(netType);
        }
    }


    /**网络状态变更提示**/
    public void showSnackBar(int state){
        // Only 0 shows the success-themed "connected" message; any other value shows the
        // warning-themed "disconnected" message.
        if(state==0){
            TSnackbar snackbar = TSnackbar.make(getWindow().getDecorView(),"网络已连接",
                    0, 0);
            snackbar.setPromptThemBackground(Prompt.SUCCESS).show();
        }
        else {
            TSnackbar snackbar = TSnackbar.make(getWindow().getDecorView(),"网络已断开",
                    0, 0);
            snackbar.setPromptThemBackground(Prompt.WARNING).show();
        }
    }
}
