/*
 * Binds this device to a room at the resort passed in as "hotelCode". init looks up the resort
 * name in the SourceVersion rows and shows it. The button checks the room number, the ID number
 * and the network, then binding() posts them with the MAC address and getDeviceToken(). result()
 * reads the reply: on success it stores customerId and replaces this screen with UnbundleActivity;
 * on failure it shows the server's message or a header message.
 */
package com.caldelix.mangrove.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetor.android.FMDevice;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.db.dao.SourceVersionDao;
import com.caldelix.mangrove.db.model.SourceVersion;
import com.caldelix.mangrove.login.UnbundleActivity;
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
 * 绑房：把本机（设备MAC）绑定到当前酒店的一间客房，绑定后才能使用呼叫管家；成功后进入解绑页面查看绑定信息
 */
@InLayer(value = R.layout.activity_bind_room_acitivity, parent = R.id.center_common, isTitle = true)
public class BindRoomAcitivity extends CommonActivity {

    @InView(R.id.tv_bind_hotel_name)
    TextView tv_bind_hotel_name;
    /**
     * 房间号
     */
    @InView(R.id.et_bind_room_code)
    EditText et_bind_room_code;
    /**
     * 入住人身份证号
     */
    @InView(R.id.et_bind_id_no)
    EditText et_bind_id_no;

    private String hotelCode;
    private String hotelName;

    @Init
    private void init() {
        // If no SourceVersion row carries this code, hotelName stays null and the title view shows
        // empty text.
        hotelCode = getIntent().getStringExtra("hotelCode");
        // The resort's name comes from the map versions table, which holds one row per resort.
        for (SourceVersion v : new SourceVersionDao().findAll()) {
            // The loop has no break, so if several rows share the code, the name from the last one
            // wins.
            if (v.getHotelCode().equals(hotelCode)) {
                hotelName = v.getHotelName();
            }
        }
        tv_bind_hotel_name.setText(hotelName);
    }

    @InListener(ids = {R.id.bt_bind_room}, listeners = OnClick.class)
    private void click(View v) {
        // Checks run in this order and stop at the first failure; the input is trimmed, so text
        // made only of spaces counts as empty.
        if (TextUtils.isEmpty(et_bind_room_code.getText().toString().trim())) {
            CommonUtils.showToast(et_bind_room_code, "请输入房间号", this);
        } else if (TextUtils.isEmpty(et_bind_id_no.getText().toString().trim())) {
            CommonUtils.showToast(et_bind_id_no, "请输入入住人身份证号", this);
        } else if (!Handler_Network.isNetworkConnected(this)) {
            Toast.makeText(this, "手机未联网", Toast.LENGTH_SHORT).show();
        } else {
            binding();
        }
    }

    /**
     * The device is named as in checkBindingInfo (OutdoorMapActivity), so that call reports this
     * binding afterwards.
     */
    private void binding() {
        JsonObject json = new JsonObject();
        json.addProperty("hotelCode", hotelCode);
        // Values are trimmed again here so that what is sent matches what click() checked.
        json.addProperty("roomCode", et_bind_room_code.getText().toString().trim());
        json.addProperty("idNo", et_bind_id_no.getText().toString().trim());
        json.addProperty("deviceId", FMDevice.getMacAddress());
        json.addProperty("deviceToken", getDeviceToken());
        MangrovetreeApplication.instance.http.createProxy(this).binding(json.toString());
    }

    /**
     * Like unBinding (109): retOk "0" is success and carries customerId; otherwise message says
     * why.
     */
    @InHttp(108)
    public void result(ResponseEntity r) {
        // Status 1 is treated as a transport failure: nothing is parsed and the form stays open
        // for a retry.
        if (r.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> map = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
        // "" + turns any value into text, so a missing retOk becomes "null" and falls through to
        // the failure branches.
        if (map != null && "0".equals("" + map.get("retOk"))) {
            String customerId = "" + map.get("customerId");
            // Kept in the "User" preferences under "customerId", beside the extra handed to
            // UnbundleActivity.
            Handler_SharedPreferences.putValue("User", "customerId", customerId);
            Toast.makeText(this, "绑房成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, UnbundleActivity.class);
            intent.putExtra("hotelName", hotelName);
            intent.putExtra("roomCode", et_bind_room_code.getText().toString().trim());
            intent.putExtra("idNo", et_bind_id_no.getText().toString().trim());
            intent.putExtra("hotelCode", hotelCode);
            intent.putExtra("customerId", customerId);
            startActivity(intent);
            // Finishing removes the form, so going back from UnbundleActivity does not return to
            // it.
            finish();
        } else if (map != null && map.get("message") != null) {
            Toast.makeText(this, "" + map.get("message"), Toast.LENGTH_SHORT).show();
        } else {
            // Used when the body has no message. "" + null gives "null" (4 characters), so a
            // missing header shows "绑房失败"; otherwise the first seven characters are dropped.
            Map headers = r.getHeaders();
            String message = "" + headers.get("mymhotel-message");
            Toast.makeText(this, message.length() > 7 ? message.substring(7) : "绑房失败", Toast.LENGTH_SHORT).show();
        }
    }
}
