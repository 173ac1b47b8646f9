/*
 * Runs a phone-number quick sign-up screen. Both buttons go through a shared phone-format and
 * network check in click. The code button then sends a code request, and the login button runs the
 * annotation validator, whose success sends the account, code and uuid. Replies for keys 4 and 111
 * arrive in result, and a successful login stores the account and ticket and opens the outdoor map
 * screen after a short delay. The static codeUuid keeps the uuid of the last code request, so a
 * recreated screen can send its login with the same uuid while the countdown entry exists.
 */
package com.caldelix.mangrove.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norbetor.android.data.FMDataManager;
import com.norbetor.drpeng.FMAPI;
import com.norbetor.drpeng.OutdoorMapActivity;
import com.norbetor.android.utils.FMFileUtils;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrovetreelibray.ioc.util.MapVo;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Network;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.util.CommonUtils;
import com.caldelix.mangrovetreelibray.ioc.util.CountTimer;
import com.caldelix.mangrovetreelibray.ioc.util.Uuid;
import com.caldelix.mangrovetreelibray.ioc.verification.Rule;
import com.caldelix.mangrovetreelibray.ioc.verification.Validator;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Telphone;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.TextRule;

import java.util.HashMap;
import java.util.Map;

/**
 * 快速注册Activity
 * **/
@InLayer(value = R.layout.activity_rapid_enrollment,parent = R.id.center_common, isTitle = true)
public class RapidEnrollmentActivity extends CommonActivity implements Validator.ValidationListener {
    /**
     * 手机号码
     */
    @InView(R.id.et_phone_number)
    @Telphone(order = 1, empty = false,  message = "请输入正确的手机号")
    private EditText et_phone_number;

    /**
     * 验证码
     */
    @InView(R.id.et_verification_code)
    @TextRule(order = 2, minLength = 6, maxLength = 6, message = "验证码不正确请重新输入")
    private EditText et_verification_code;

    /**
     * 获取验证码按钮
     */
    @InView(R.id.bt_get_verification)
    private Button bt_get_verification;

    /**
     * log in button 登录按钮
     */
    @InView(R.id.bt_logging)
    private Button bt_logging;

    /**
     * Countdown bound to the code button, created anew on each code request.
     */
    CountTimer codeTimer;
    String uuid;
    /**
     * Static so it outlives this instance; it is assigned only in getCode.
     */
    private static String codeUuid;
    String account;

    /**
     * A new validator is built on each login click rather than once in init.
     */
    Validator validator;

    @Init
    private void init() {
        // The uuid is chosen before any click can send a request that carries it.
        resume();
        // The login button starts enabled whatever the fields hold; input is only checked on
        // click.
        bt_logging.setEnabled(true);
        bt_logging.setBackgroundResource(R.drawable.setbtn_bg);
    }

    private void resume() {

        Ioc.getIoc().getLogger().debug(MapVo.get("quick_valitation"));
        // The key matches the tag given to CountTimer in getCode, so while a countdown is stored
        // the uuid sent with that code request is reused.
        if (MapVo.get("quick_valitation") != null && codeUuid != null) {
            uuid = codeUuid;
        } else {
            // With no stored countdown, a new uuid is made, so a login sent now carries a
            // different uuid from any earlier code request.
            uuid = Uuid.getUuid();
        }
        Ioc.getIoc().getLogger().debug(uuid);
    }

    @InListener(ids = {R.id.bt_get_verification, R.id.bt_logging}, listeners = OnClick.class)
    private void click(View v) {
        account = et_phone_number.getText().toString();
        Ioc.getIoc().getLogger().debug("当前注册手机号：" + account);
        // Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18. For example, 13812345678
        // passes, but 16012345678 fails because 16 is not listed. The check runs for both buttons,
        // ahead of the validator's own phone rule.
        if (!account.matches("^((17[0-9])|(13[0-9])|(14[0-9])|(15([0-9]))|(18[0-9]))\\d{8}$")) {
            CommonUtils.showToast(et_phone_number, "请输入正确的手机号", this);
            return;
        } else if (!Handler_Network.isNetworkConnected(this)) {
            Toast.makeText(this, "手机未联网", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.bt_get_verification:
                getCode();
                break;
            case R.id.bt_logging:
                // The validator checks the phone rule (order 1) and then the six-character code
                // rule (order 2), and reports to onValidationSucceeded or onValidationFailed.
                validator = new Validator(this);
                validator.setValidationListener(this);
                validator.validate();
                break;
            default:
                break;
        }
    }

    /**
     * 快速注册
     */
    private void quickLogin() {
        JsonObject json = new JsonObject();
        json.addProperty("account", et_phone_number.getText().toString());
        json.addProperty("code", et_verification_code.getText().toString());
        json.addProperty("uuid", uuid);
        MangrovetreeApplication.instance.http.createProxy(this).quickLogin(json.toString());
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        JsonObject json = new JsonObject();
        json.addProperty("account", et_phone_number.getText() + "");
        json.addProperty("logicFlag", "5");
        json.addProperty("uuid", uuid);
        // Stored before the request goes out, so resume can reuse this uuid while the countdown
        // entry exists.
        codeUuid = uuid;
        MangrovetreeApplication.instance.http.createProxy(this).getCode(json.toString());
        // 60000 ms in 1000 ms ticks gives 60 ticks. The tag is the key that resume looks up.
        codeTimer = new CountTimer(60 * 1000, 1000, bt_get_verification, "quick_valitation");
        codeTimer.start();
    }

    @InHttp({4, 111})
    public void result(ResponseEntity r) {
        // Status 1 is treated as a transport failure, and the body is not read.
        if (r.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            // An empty body is dropped without any message to the user. A non-empty body is parsed
            // before the header is checked.
            if (!TextUtils.isEmpty(r.getContentAsString())) {
                HashMap map = (HashMap) Handler_Json.jsonToMap(r.getContentAsString());
                Ioc.getIoc().getLogger().debug(r.getContentAsString());
                Map<String, Object> headers = r.getHeaders();
                // Success is decided by the status header, not by the body.
                if ("OK".equals(headers.get("mymhotel-status"))) {
                    switch (r.getKey()) {
                        case 4://获取验证码

                            // Nothing to do here, since the countdown already started when the
                            // request was sent.
                            break;
                        case 111://快速注册
                            // This check repeats the one above, so it always holds at this point.
                            if ("OK".equals(headers.get("mymhotel-status"))) {
                                Handler_SharedPreferences.putValue("User", "account", et_phone_number.getText().toString());
                                // The ticket comes from the parsed body map.
                                Handler_SharedPreferences.putValue("User", "ticket", map.get("ticket"));
                                startActivity();
                            }
                            break;

                    }
                } else {
                    Object message = headers.get("mymhotel-message");
                    // The first seven characters are dropped. A ten-character message shows its
                    // last three, and a message of seven or fewer characters shows nothing.
                    if (message != null && message.toString().length() > 7) {
                        Toast.makeText(this, message.toString().substring(7), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////map/////////////////////////////////
    /**
     * 将地图文件拷贝到本地地图资源目录
     */

    private void writeMapFile(String mapId) {
        // With mapId "m1" this gives the file m1.fmap, the source path data/m1.fmap and the target
        // folder m1/ under the map resource directory.
        String mapFileName = mapId + ".fmap";
        String mapPath = "data/" + mapFileName;
        String sdpath = FMDataManager.getFMMapResourceDirectory() + mapId + "/";
        FMFileUtils.writeRc(this, sdpath, mapFileName, mapPath);
    }

    /**
     * 执行地图
     */
    Handler mHandler = new Handler();

    private void startActivity() {
        // Navigation waits 500 ms on the main-thread handler, and finish then removes this screen
        // from the back stack.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // Here this is the anonymous Runnable, so its class name is what map_where
                // carries.
                bundle.putString("map_where", this.getClass().getName());
                FMAPI.instance().gotoActivity(RapidEnrollmentActivity.this, OutdoorMapActivity.class, bundle);
                finish();
            }
        }, 500);
    }
    ///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onValidationSucceeded() {
        // The login request is sent only once every annotated field rule has passed.
        quickLogin();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // The toast is anchored to the field that failed and uses that rule's own message.
        String message = failedRule.getFailureMessage();
        CommonUtils.showToast(failedView, message, RapidEnrollmentActivity.this);

    }

}
