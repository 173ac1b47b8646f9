/*
 * Lets the user set a new password with a verification code sent for the stored account. init
 * reads the account name and wires two buttons. The get-code button shows a notice, makes a fresh
 * uuid, saves it in MapVo under "set_validation_uuid", sends the code request and starts a
 * 60-second countdown on the button. The next button checks that the fields are filled, runs the
 * Validator over the annotated password fields, and on success sends the password request with the
 * same uuid. Responses for keys 4 and 51 arrive in result, which reads the status headers.
 */
package com.caldelix.mangrove.login;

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
import com.caldelix.mangrovetreelibray.ioc.util.CommonUtils;
import com.caldelix.mangrovetreelibray.ioc.util.CountTimer;
import com.caldelix.mangrovetreelibray.ioc.util.Uuid;
import com.caldelix.mangrovetreelibray.ioc.verification.Rule;
import com.caldelix.mangrovetreelibray.ioc.verification.Validator;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Password;

import java.util.Map;

/**
 * 通过验证码设置密码
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_set_password, isTitle = true)
public class SetPasswordActivity extends CommonActivity implements Validator.ValidationListener {
    @InView(R.id.bt_get_verification)
    Button bt_get_verification;
    @InView(R.id.tv_phone_text)
    TextView tv_phone_text;
    /**
     * Both password fields have a 6–18 length rule, checked in order 1 then 2; the verification
     * code field has no rule, so only the empty check in the next-button handler guards it.
     */
    @Password(minLength = 6, maxLength = 18, order = 1, message = "请输入长度6-18位由字母数字组成的密码")
    @InView(R.id.et_set_password)
    EditText et_set_password;
    @Password(minLength = 6, maxLength = 18, order = 2, message = "请输入长度6-18位由字母数字组成的密码")
    @InView(R.id.et_confirm_login_password)
    EditText et_confirm_login_password;
    @InView(R.id.find_next_button)
    Button find_next_button;
    @InView(R.id.et_verification_code)
    EditText et_verification_code;
    /**
     * Pairs the code request with the later password request, since both send it; it changes only
     * on a new code request, in onResume, or on first init.
     */
    String uuid;
    Validator validator;
    CountTimer countTimer;
    String name;

    @Init
    private void init() {
        uuid = Uuid.getUuid();
        // The stored account both fills the on-screen notice and is sent as the account of the
        // code request.
        name = (String) Handler_SharedPreferences.getValue("User", "account", Context.MODE_PRIVATE);
        click();
    }

    private void click() {
        bt_get_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_phone_text.setText("已向手机" + name + "发送验证码");
                tv_phone_text.setVisibility(View.VISIBLE);
                // Each code request gets a new uuid, saved to MapVo so that onResume restores this
                // one rather than the one made in init.
                uuid = Uuid.getUuid();
                MapVo.put("set_validation_uuid",uuid);
                getVerification();
            }
        });
        find_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs before validation; a new Validator is built on each tap,
                // bound to this activity and reporting back to it as listener.
                if ("".equals(et_verification_code.getText().toString()) || "".equals(et_set_password.getText().toString()) || "".equals(et_confirm_login_password.getText().toString())) {
                    Toast.makeText(SetPasswordActivity.this, "输入项不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    validator = new Validator(SetPasswordActivity.this);
                    validator.setValidationListener(SetPasswordActivity.this);
                    validator.validate();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The uuid saved under "set_validation_uuid" is reused on resume, so a code requested before
        // the activity was paused stays paired with the same uuid. If none is saved, a new one is
        // generated and saved.
        // CountTimer keeps its seconds under the bare tag and clears tag + "_uuid" when it ends.
        if(MapVo.get("set_validation_uuid")!=null){
            uuid = MapVo.get("set_validation_uuid").toString();
        }else{
            uuid = Uuid.getUuid();
            MapVo.put("set_validation_uuid",uuid);
        }
    }

    /**
     * 获取验证码
     */
    private void getVerification() {
        JsonObject json = new JsonObject();
        json.addProperty("account", name);
        json.addProperty("logicFlag", "2");
        json.addProperty("uuid", uuid);
        MangrovetreeApplication.instance.http.createProxy(SetPasswordActivity.this).getCode(json.toString());
        // 60000 ms at a 1000 ms tick gives 60 ticks; with tag "set_validation", the key the timer
        // clears at the end is "set_validation_uuid", so after the countdown onResume makes a new
        // uuid.
        countTimer = new CountTimer(60000,1000,bt_get_verification,"set_validation");
        countTimer.start();
    }

   private void settingPassword(){
       JsonObject json = new JsonObject();
       json.addProperty("password", et_set_password.getText().toString());
       json.addProperty("againPassword", et_confirm_login_password.getText().toString());
       json.addProperty("code", et_verification_code.getText().toString());
       json.addProperty("uuid", uuid);
       // Both typed passwords and the code go out with the uuid from the last code request, so a
       // code only matches if no new uuid was made in between.
       MangrovetreeApplication.instance.http.createProxy(SetPasswordActivity.this).settingPassword(json.toString());
   }

    /**
     * 网络请求的回调方法
     */
    @InHttp({4, 51})
    public void result(ResponseEntity entity) {
        // Status 1 is treated as a network failure; any other status is read from the response
        // headers.
        if (entity.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Ioc.getIoc().getLogger().debug(entity.getContentAsString());
            Map map = entity.getHeaders();
            // Concatenating with "" compares the header as text, so a missing header becomes
            // "null" and goes to the else branch.
            if ("OK".equals("" + map.get("mymhotel-status"))) {
                switch (entity.getKey()) {
                    case 4:
                        if(!"OK".equals(map.get("mymhotel-status"))){
                            Toast.makeText(this, (String) map.get("mymhotel-message"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 51:
                        if("OK".equals(map.get("mymhotel-status"))){
                            // After the server reports OK, the two fields are compared again here;
                            // a mismatch shows a message and breaks before finish(), keeping the
                            // screen open.
                            if(!et_set_password.getText().toString().equals(et_confirm_login_password.getText().toString())){
                                Toast.makeText(SetPasswordActivity.this, "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
                                break;
                            }else{
                                Toast.makeText(SetPasswordActivity.this, "设置密码成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }else{
                            Toast.makeText(SetPasswordActivity.this, (String) map.get("mymhotel-message"), Toast.LENGTH_SHORT).show();
                        }
                        finish();
                        break;
                }
            } else {
                String message = (String) map.get("mymhotel-message");
                if (message != null) {
                    // Messages of at least seven characters lose their first seven: a 10-character
                    // message shows its last 3, while a 5-character one is shown whole.
                    Toast.makeText(this, message.length() >= 7 ? message.substring(7) : message, Toast.LENGTH_SHORT).show();
                }
            }
        }


    }

    @Override
    public void onValidationSucceeded() {
        // Called only after the Validator passes every rule, so the password request is sent only
        // with valid fields.
        settingPassword();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // Shows the failing rule's message tied to the view that failed it.
        CommonUtils.showToast(failedView, failedRule.getFailureMessage(), this);
    }
}
