/*
 * Signs a user in with account and password, and opens the quick-registration and
 * password-recovery screens. init prefills the stored account. login checks both fields and the
 * network, then posts them as JSON. result handles the reply, storing account, password, ticket
 * and the optional cusGrade and callPhone under the "User" preferences before opening the outdoor
 * map and closing. click and onRestart share ticket: the stored ticket is taken when registration
 * starts, and if it has changed when the page comes back, registration signed the user in and the
 * page closes.
 */
package com.caldelix.mangrove.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norbetor.drpeng.FMAPI;
import com.norbetor.drpeng.OutdoorMapActivity;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Network;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面：账号密码登录，并进入快速注册和找回密码
 */
@InLayer(value = R.layout.activity_login_and_register, parent = R.id.center_common, isTitle = true)
public class LoginAndRegisterFragmentActivity extends CommonActivity {

    /**
     * 账号（手机号）
     */
    @InView(R.id.et_login_account)
    private EditText et_login_account;

    /**
     * 登录密码
     */
    @InView(R.id.et_login_password)
    private EditText et_login_password;

    /**
     * 进入快速注册时的 ticket：注册成功后 RapidEnrollmentActivity 保存新的 ticket 并进入地图首页
     */
    private Object ticket;

    @Init
    private void init() {
        // The last account used on this device is offered again.
        Object account = Handler_SharedPreferences.getValue("User", "account", 0);
        // A null result leaves the account field empty.
        if (account != null) {
            et_login_account.setText(account.toString());
        }
    }

    @InListener(ids = {R.id.bt_login, R.id.tv_quick_register, R.id.tv_find_password}, listeners = OnClick.class)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                login();
                break;
            case R.id.tv_quick_register:
                // Snapshot of the stored ticket, compared in onRestart to tell whether
                // registration stored a new one.
                ticket = Handler_SharedPreferences.getValue("User", "ticket", 0);
                startActivity(new Intent(this, RapidEnrollmentActivity.class));
                break;
            case R.id.tv_find_password:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 快速注册后已登录：与密码登录后一样，登录页不再留在地图首页之下
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // A null snapshot never finishes the page, so a registration started with no stored ticket
        // leaves it open. An equal ticket means the user came back without registering.
        if (ticket != null && !ticket.equals(Handler_SharedPreferences.getValue("User", "ticket", 0))) {
            finish();
        }
    }

    /**
     * 登录：两项都必须填写，且手机须联网
     */
    private void login() {
        // Only the account is trimmed; spaces in a password are kept and sent as typed.
        String account = et_login_account.getText().toString().trim();
        String password = et_login_password.getText().toString();
        if (TextUtils.isEmpty(account)) {
            CommonUtils.showToast(et_login_account, "请输入账号", this);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(et_login_password, "请输入密码", this);
            return;
        }
        // The network is checked last, so an empty field is reported even when offline.
        if (!Handler_Network.isNetworkConnected(this)) {
            Toast.makeText(this, "手机未联网", Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("account", account);
        json.addProperty("password", password);
        // The reply arrives in result below.
        MangrovetreeApplication.instance.http.createProxy(this).login(json.toString());
    }

    /**
     * 登录结果：成功时保存账号、密码和ticket（WelcomeActivity 与 ConnectService 由此自动登录），进入地图首页
     */
    @InHttp(0)
    public void result(ResponseEntity r) {
        // Status 1 is treated as a failed request, and nothing is stored in that case.
        if (r.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Map headers = r.getHeaders();
        if ("OK".equals(headers.get("mymhotel-status"))) {
            HashMap<String, Object> map = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
            // The trimmed account is stored, the same value that was sent and that init offers
            // next time.
            Handler_SharedPreferences.putValue("User", "account", et_login_account.getText().toString().trim());
            Handler_SharedPreferences.putValue("User", "password", et_login_password.getText().toString());
            Handler_SharedPreferences.putValue("User", "ticket", map.get("ticket"));
            // Read by CallServiceActivity (cusGrade) and ForgetPayPasswordActivity (callPhone).
            if (map.get("cusGrade") != null) {
                // Stored as text. When a field is absent from the reply, putValue is skipped and
                // any earlier value stays.
                Handler_SharedPreferences.putValue("User", "cusGrade", "" + map.get("cusGrade"));
            }
            if (map.get("callPhone") != null) {
                Handler_SharedPreferences.putValue("User", "callPhone", "" + map.get("callPhone"));
            }
            Bundle bundle = new Bundle();
            // The map screen receives this class's name under map_where.
            bundle.putString("map_where", this.getClass().getName());
            FMAPI.instance().gotoActivity(this, OutdoorMapActivity.class, bundle);
            // Finishing keeps the login page out of the back stack under the map.
            finish();
        } else {
            // The message has the form "CODE01|text"; the text follows the seven-character prefix.
            String message = "" + headers.get("mymhotel-message");
            // For example "CODE01|wrong password" shows "wrong password". A missing header becomes
            // "null", only four characters, so the default text is used.
            Toast.makeText(this, message.length() > 7 ? message.substring(7) : "登录失败", Toast.LENGTH_SHORT).show();
        }
    }
}
