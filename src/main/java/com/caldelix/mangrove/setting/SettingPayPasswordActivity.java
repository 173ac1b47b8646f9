/*
 * Lets the signed-in user set a six-character payment password after entering an SMS verification
 * code. init reads the account name and wires two buttons. One requests a code under a fresh uuid,
 * which it also saves in MapVo. The other validates the form and submits it with that same uuid.
 * onResume reloads the uuid from MapVo, so a submission made after leaving and returning still
 * carries the uuid the code was requested under, and both server replies come back to result, told
 * apart by key 4 (code request) and 505 (password submission).
 */
package com.caldelix.mangrove.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrovetreelibray.ioc.util.MapVo;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_SharedPreferences;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.util.CountTimer;
import com.caldelix.mangrovetreelibray.ioc.util.Uuid;

import java.util.Map;

/**
 * 支付密码
 *
 */
@InLayer(parent = R.id.center_common,value = R.layout.setting_pay_password, isTitle = true)
public class SettingPayPasswordActivity extends CommonActivity {
    @InView(R.id.tv_phone_text)
    TextView tv_phone_text;
    @InView(R.id.find_next_button)
    Button find_next_button;//下一步
    @InView(R.id.bt_get_verification)
    Button bt_get_verification;//获取验证码
    /**
     * Countdown created anew on every code request, running 60000 ms in 1000 ms ticks and bound to
     * the get-code button.
     */
    CountTimer mc;
    @InView(R.id.et_verification_code)
    EditText et_verification_code;
    @InView(R.id.et_new_password)
    EditText et_new_password;
    @InView(R.id.et_confirm_password)
    EditText et_confirm_password;
    /**
     * Token pairing a code request with the later submission; settingPayPassword sends whatever
     * value getVerification last sent or onResume restored.
     */
    String uuid;
    String name;

    @Init
    private void init(){
        uuid= Uuid.getUuid();
        // Account stored under "User"/"account"; it is sent as the account in the code request and
        // shown in the prompt text.
        name=(String)Handler_SharedPreferences.getValue("User", "account", 0);
        find_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_verification_code.getText().toString().trim();
                String payPassword = et_new_password.getText().toString().trim();
                String againPassword = et_confirm_password.getText().toString().trim();
                // Checks run in order and stop at the first failure, so only one toast appears per
                // tap.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(SettingPayPasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(payPassword)) {
                    Toast.makeText(SettingPayPasswordActivity.this, "新支付密码不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(againPassword)) {
                    Toast.makeText(SettingPayPasswordActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT)
                            .show();
                }  else if (6 != et_new_password.length()||6!=et_confirm_password.length()) {
                    Toast.makeText(SettingPayPasswordActivity.this, "请输入6位支付密码", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    settingPayPassword();
                }
            }
        });
        bt_get_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_phone_text.setVisibility(View.VISIBLE);
                tv_phone_text.setText("已向手机"+name+"发送验证码");
                // A new uuid per request, saved to MapVo before sending, so onResume can restore
                // it.
                uuid= Uuid.getUuid();
                MapVo.put("pay_validation_uuid", uuid);
                getVerification();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no code has been requested yet, a fresh uuid is generated instead.
        if (MapVo.get("pay_validation_uuid") != null) {
            uuid =MapVo.get("pay_validation_uuid").toString();
        }else{
            uuid= Uuid.getUuid();
        }
    }

    /**
     * 发送验证码
     */
    private void getVerification() {
        JsonObject json = new JsonObject();
        json.addProperty("account", name);//手机号码
        json.addProperty("logicFlag", "6");
        json.addProperty("uuid", uuid);
        MangrovetreeApplication.instance.http.createProxy(this).getCode(json.toString());
        // The timer starts right after the request is dispatched, without waiting for the reply.
        mc=new CountTimer(60000,1000,bt_get_verification,"pay_validation");
        mc.start();
    }

    private void settingPayPassword(){
        JsonObject json = new JsonObject();
        json.addProperty("idType", "1");
        // Values are sent as typed, untrimmed; the validation in init already ran on them.
        json.addProperty("code", et_verification_code.getText().toString());
        json.addProperty("uuid", uuid);
        json.addProperty("payPassword", et_new_password.getText().toString());
        json.addProperty("againPaypassword", et_confirm_password.getText().toString());
        json.addProperty("realName", "哈哈");
        MangrovetreeApplication.instance.http.createProxy(SettingPayPasswordActivity.this).
                settingPayPassword(json.toString());
    }
    // 网络访问返回结果
    @InHttp({ 4,505 })
    public void result(ResponseEntity r) {
        // Status 1 means the request failed; any other status with an empty body is ignored
        // without a message.
        if (r.getStatus() == 1) {
            Toast.makeText(SettingPayPasswordActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT)
                    .show();
        } else if (!TextUtils.isEmpty(r.getContentAsString())) {
            Ioc.getIoc().getLogger().debug(r.getContentAsString());
            Map<String, String> headers = r.getHeaders();
            // Only the value "OK" in this header counts as success; otherwise the message header,
            // if present, is shown.
            String code = headers.get("mymhotel-status");
            if ("OK"
                    .equals(code)) {
                switch (r.getKey()) {
                    case 4:// 获取验证码
                        // Nothing to do on a successful code request; the countdown already
                        // started when it was sent.
                        break;
                    case 505://设置支付密码
                        // Concatenating "" turns a missing header into "null", so the comparison
                        // never throws; "1" means the code was rejected, anything else closes the
                        // screen.
                        if ((headers.get("result") + "").equals("1")){
                            Toast.makeText(SettingPayPasswordActivity.this, "验证码不正确,请重新输入",
                                    Toast.LENGTH_SHORT).show();
                        }else {
                            finish();
                        }
                        break;
                }
            } else if (headers.get("mymhotel-message") != null) {// 错误提示
                String message = headers.get("mymhotel-message");
                // Messages of 7 or more characters lose their first 7, e.g. a 10-character message
                // shows its last 3; shorter ones are shown whole.
                Toast.makeText(
                        SettingPayPasswordActivity.this,
                        message.length() >= 7 ? message.substring(7) : message,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
