/*
 * Resets the payment password through a phone verification code. The phone number comes from
 * shared preferences. Tapping the code button sends a code request tied to a fresh uuid, stores
 * that uuid in MapVo and starts a countdown on the button. The next button checks the three inputs
 * locally and, only if all pass, sends the code, the uuid and the new password. Both replies land
 * in result, which tells them apart by key: 4 for the code request and 502 for the reset.
 */
package com.caldelix.mangrove.setting;

import android.content.Context;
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
 * 找回支付密码
 */
@InLayer(value = R.layout.forget_pay_password,parent = R.id.center_common,isTitle = true)
public class ForgetPayPasswordActivity extends CommonActivity {
    /**
     * name is the account phone number, read once in init. uuid is sent with both the code request
     * and the reset, and the code button and onResume keep it in step with the value stored in
     * MapVo.
     */
    String name,uuid;
    @InView(R.id.bt_get_verification)
    Button bt_get_verification;
    @InView(R.id.tv_phone_text)
    TextView tv_phone_text;
    @InView(R.id.et_verification_code)
    EditText et_verification_code;
    @InView(R.id.et_new_password)
    EditText et_new_password;
    @InView(R.id.et_confirm_password)
    EditText et_confirm_password;
    @InView(R.id.find_next_button)
    Button find_next_button;
    CountTimer countTimer;
    @Init
    private void init() {
        uuid = Uuid.getUuid();
        // The stored value is cast to String. It appears in the prompt text and is sent as the
        // account in both requests.
        name = (String) Handler_SharedPreferences.getValue("User", "callPhone", Context.MODE_PRIVATE);
        find_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, each with its own toast. The
                // code and both passwords must each be exactly 6 characters, and then the two
                // passwords must match. For example, a 5-digit code gets the code toast whatever
                // the passwords hold.
                if (6 != et_verification_code.length()) {
                    Toast.makeText(ForgetPayPasswordActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                } else if (6 !=  et_new_password.length()) {
                    Toast.makeText(ForgetPayPasswordActivity.this,"请输入6位新支付密码",Toast.LENGTH_SHORT).show();
                } else if (6 != et_confirm_password.length()) {
                    Toast.makeText(ForgetPayPasswordActivity.this,"请输入6位确认密码",Toast.LENGTH_SHORT).show();
                } else if (!et_new_password.getText().toString().equals(et_confirm_password.getText().toString())) {
                    Toast.makeText(ForgetPayPasswordActivity.this,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
                } else {
                    resetPayPassword();
                }
            }
        });
        bt_get_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_phone_text.setText("已向手机" + name + "发送验证码");
                tv_phone_text.setVisibility(View.VISIBLE);
                // Each tap makes a new uuid and stores it in MapVo before the request is sent.
                // onResume can then restore the same value if the screen is paused and resumed
                // before the reset is sent.
                uuid  = Uuid.getUuid();
                MapVo.put("find_validation_uuid", uuid);
                getVerification();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the uuid of the last code request from MapVo. If none was stored, a fresh uuid
        // is made that no code request has used yet.
        if (MapVo.get("find_validation_uuid") != null) {
            uuid = MapVo.get("find_validation_uuid").toString();
        } else {
            uuid = Uuid.getUuid();
        }


    }

    /**
     * 验证码
     */
    private void getVerification(){
        JsonObject obj = new JsonObject();
        obj.addProperty("account",name);//手机号
        obj.addProperty("logicFlag","2");
        obj.addProperty("uuid",uuid);//uuid
        MangrovetreeApplication.instance.http.createProxy(this).getCode(obj.toString());
        // A new CountTimer is created on every code request and is driven by the button passed in.
        countTimer = new CountTimer(60000, 1000, bt_get_verification, "find_validation");
        countTimer.start();
    }

    /**
     * 找回支付密码
     */
    private void resetPayPassword() {
        JsonObject obj = new JsonObject();
        obj.addProperty("account", name);
        obj.addProperty("code", et_verification_code.getText().toString());
        obj.addProperty("uuid", uuid);
        // Sends the value typed into the new password field. The confirm field serves only the
        // match check.
        obj.addProperty("password", et_new_password.getText().toString());
        MangrovetreeApplication.instance.http.createProxy(this).resetPayPassword(obj.toString());
    }

    @InHttp({4,502})
    public void result(ResponseEntity r){
        // A status of 1 means the request failed, and only the network toast is shown.
        if(r.getStatus() == 1){
            Toast.makeText(this,"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
        }else{
            Ioc.getIoc().getLogger().debug(r.getContentAsString());
            Map m = r.getHeaders();
            // Appending "" turns a missing header into "null", so only a header equal to "OK"
            // takes the success branch.
            String status = m.get("mymhotel-status") + "";

            if("OK".equals(status)) {
                switch (r.getKey()) {
                    // A successful reset shows a toast and closes the screen.
                    case 502: // 修改密码
                        if ("OK".equals(m.get("mymhotel-status"))) {
                            Toast.makeText(this, "重置成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, (String) m.get("mymhotel-message"), Toast.LENGTH_SHORT).show();
                        }
                        finish();
                        break;
                    // A successful code request shows nothing, since the countdown was already
                    // started when the request was sent.
                    case 4:// 验证码
                        if(!"OK".equals(m.get("mymhotel-status"))){
                            Toast.makeText(this,(String) m.get("mymhotel-message"),Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }else{
                // Drops the first seven characters of the message when it is at least that long;
                // a shorter message shows as is, and a missing one shows nothing.
                String message = (String) m.get("mymhotel-message");
                if (message != null) {
                    Toast.makeText(this,message.length() >= 7 ? message.substring(7) : message,Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
