/*
 * Sets a new password for an account that has passed the code check, then returns to the login
 * page. init reads account, code and uuid from the launching intent. A submit click checks that
 * both fields are filled and equal, then hands the @Password length rules to a Validator. On
 * success, that Validator's callback sends password, repeat, code and uuid to the server. result
 * handles the reply: on an OK status header it reopens the login page and closes this one,
 * otherwise it shows the server's message.
 */
package com.caldelix.mangrove.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.listener.OnClick;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.util.CommonUtils;
import com.caldelix.mangrovetreelibray.ioc.verification.Rule;
import com.caldelix.mangrovetreelibray.ioc.verification.Validator;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Password;

import java.util.Map;

/**
 * 找回密码第二步：验证码通过后设置新密码，成功后回到登录页面
 */
@InLayer(value = R.layout.activity_find_password_reset, parent = R.id.center_common, isTitle = true)
public class FindPasswordResetActivity extends CommonActivity implements Validator.ValidationListener {

    @InView(R.id.tv_reset_account)
    private TextView tv_reset_account;

    @Password(minLength = 6, maxLength = 18, order = 1, message = "请输入长度6-18位由字母数字组成的密码")
    @InView(R.id.et_reset_password)
    private EditText et_reset_password;

    @Password(minLength = 6, maxLength = 18, order = 2, message = "请输入长度6-18位由字母数字组成的密码")
    @InView(R.id.et_reset_password_again)
    private EditText et_reset_password_again;

    /**
     * FindPasswordActivity passes the account, the accepted code and the uuid the code was issued
     * under; the server ties the new password to the account through code and uuid.
     */
    private String account;
    private String code;
    private String uuid;
    private Validator validator;

    @Init
    private void init() {
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        code = intent.getStringExtra("code");
        uuid = intent.getStringExtra("uuid");
        tv_reset_account.setText("为账号" + account + "设置新密码");
    }

    @InListener(ids = {R.id.bt_reset_submit}, listeners = OnClick.class)
    private void click(View v) {
        // Empty fields and a mismatch are caught here, before the Validator runs, so its rules
        // only ever see two equal, non-empty passwords.
        if ("".equals(et_reset_password.getText().toString()) || "".equals(et_reset_password_again.getText().toString())) {
            Toast.makeText(this, "输入项不能为空", Toast.LENGTH_SHORT).show();
        } else if (!et_reset_password.getText().toString().equals(et_reset_password_again.getText().toString())) {
            Toast.makeText(this, "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            // A fresh Validator is built on each accepted click, and it reports back through
            // onValidationSucceeded or onValidationFailed on this activity.
            validator = new Validator(this);
            validator.setValidationListener(this);
            validator.validate();
        }
    }

    private void settingPassword() {
        JsonObject json = new JsonObject();
        json.addProperty("password", et_reset_password.getText().toString());
        json.addProperty("againPassword", et_reset_password_again.getText().toString());
        json.addProperty("code", code);
        json.addProperty("uuid", uuid);
        // The reply to this request is handled in result below.
        MangrovetreeApplication.instance.http.createProxy(this).settingPassword(json.toString());
    }

    @InHttp(51)
    public void result(ResponseEntity r) {
        // Status 1 is treated as a failed request, and the headers are not read in that case.
        if (r.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Map headers = r.getHeaders();
        if ("OK".equals(headers.get("mymhotel-status"))) {
            Toast.makeText(this, "密码重置成功，请重新登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginAndRegisterFragmentActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a login page already in the back stack and removes
            // the screens above it, and finish() closes this one as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            String message = "" + headers.get("mymhotel-message");
            // The text after the seven-character code prefix is shown. A missing header becomes
            // "null", which is only four characters, so the default failure text appears instead.
            Toast.makeText(this, message.length() > 7 ? message.substring(7) : "密码重置失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onValidationSucceeded() {
        settingPassword();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // Shows the failing rule's message against the field that broke it, and no request is
        // sent.
        CommonUtils.showToast(failedView, failedRule.getFailureMessage(), this);
    }
}
