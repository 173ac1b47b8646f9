/*
 * Changes the payment password in two requests. First the local checks run: all three fields must
 * hold six characters and the two new entries must match. Then the old password is checked with
 * the server, and only an OK reply to that check (key 503) sends the change itself (key 501). Both
 * replies arrive in result, which reads the outcome from the mymhotel-status and mymhotel-message
 * headers, not from the body. A successful 501 shows a toast and closes the screen.
 */
package com.caldelix.mangrove.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.Map;

/**
 * 修改支付密码
 */
@SuppressWarnings("unused")
@InLayer(value = R.layout.change_pay_password,parent = R.id.center_common,isTitle = true)
public class ChangePayPasswordActivity extends CommonActivity {
    @InView(R.id.et_old_password)
    EditText et_old_password;
    @InView(R.id.et_payment_code)
    EditText et_payment_code;
    @InView(R.id.et_affirm_payment_code)
    EditText et_affirm_payment_code;
    @InView(R.id.find_next_button)
    Button find_next_button;

    @Init
    private void init(){
        /**
         * 进入下一步操作，验证输入的原支付密码和新的密码
         */
        find_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in field order and stop at the first failure, so a 5-character
                // old password reports only that error, even if the new entries also differ.
                if (6 != et_old_password.length()) {
                    Toast.makeText(ChangePayPasswordActivity.this, "请输入6位原支付密码", Toast.LENGTH_SHORT).show();
                } else if (6 != et_payment_code.length()) {
                    Toast.makeText(ChangePayPasswordActivity.this, "请输入6位新支付密码", Toast.LENGTH_SHORT).show();
                }else if (6 != et_affirm_payment_code.length()) {
                    Toast.makeText(ChangePayPasswordActivity.this, "请输入6位确认新密码", Toast.LENGTH_SHORT).show();
                }else if (!et_payment_code.getText().toString().equals(et_affirm_payment_code.getText().toString())) {
                    Toast.makeText(ChangePayPasswordActivity.this, "两次支付密码输入不一致", Toast.LENGTH_SHORT).show();
                }else {
                    // Only the old password goes out here; the new one is sent later, from result.
                    checkPayPassword();
                }
            }
        });
    }

    /**
     * 修改支付密码
     */
    private void modifyPayPassword(){
        // The new password is read from its field when the check reply arrives, so any edits made
        // while the check was in flight are what gets sent.
        JsonObject paramsJ = new JsonObject();
        paramsJ.addProperty("password", et_old_password.getText().toString());
        paramsJ.addProperty("newPayPassword",et_payment_code.getText().toString());
        MangrovetreeApplication.instance.http.createProxy(this).modifyPayPassword(paramsJ.toString());
    }

    /**
     * 验证支付密码
     */
    private void checkPayPassword(){
        JsonObject paramsJ = new JsonObject();
        paramsJ.addProperty("password", et_old_password.getText().toString());
        MangrovetreeApplication.instance.http.createProxy(this).checkPayPassword(paramsJ.toString());

    }

    @InHttp({501, 503})
    public void result(ResponseEntity entity){
        // Status 1 is reported as a network failure; any other status goes on to the header check.
        if (entity.getStatus() == 1) {
            Toast.makeText(this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Ioc.getIoc().getLogger().debug(entity.getContentAsString());
            Map<String, Object> headers = entity.getHeaders();
            // The body is only logged; success depends on the status header alone.
            if ("OK".equals(headers.get("mymhotel-status"))) {
                switch (entity.getKey()){
                    case 501:
                        // The two new fields are compared again because they can change between
                        // the click and this reply.
                        if (!et_payment_code.getText().toString().equals(et_affirm_payment_code.getText().toString())) {
                            Toast.makeText(this,"两次支付密码输入不一致",Toast.LENGTH_SHORT).show();
                            break;
                        }else {
                            Toast.makeText(this ,"修改成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        break;
                    case 503:
                        // An accepted old password starts the second request, and its reply comes
                        // back here as 501.
                        modifyPayPassword();
                        break;
                    default:
                        break;
                }
            } else {
                String msg = (String) headers.get("mymhotel-message");
                // Its first 7 characters are dropped when it is at least that long; a shorter
                // message shows as is, and a missing one shows nothing.
                if (msg != null) {
                    Toast.makeText(this, msg.length() >= 7 ? msg.substring(7) : msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
