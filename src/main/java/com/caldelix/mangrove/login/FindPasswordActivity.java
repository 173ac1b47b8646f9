/*
 * Drives the first step of password recovery: the user enters a phone number, requests an SMS
 * code, then submits it. The code button saves a fresh uuid and the number and asks the server
 * whether the account exists; a key-3 response with a result other than "0" triggers getCode,
 * which sends the account and uuid and starts a 60-second countdown on the button. The next button
 * validates the annotated fields, then checkCode sends the code and uuid. A key-5 response opens
 * FindPasswordResetActivity only if the number is unchanged since the code request and the result
 * is "0".
 */
package com.caldelix.mangrove.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrovetreelibray.ioc.util.MapVo;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InListener;
import com.caldelix.mangrovetreelibray.ioc.annotation.InResume;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Network;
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

@InLayer(value=R.layout.mem_find_password,parent=R.id.center_common,isTitle=true)
public class FindPasswordActivity extends CommonActivity implements Validator.ValidationListener{
    String account;
    Validator validator;
    @InView(R.id.find_next_button)
    private Button find_next_button;
    @Telphone(message = "请输入正确的手机号",order=1,empty=false)
    @InView(R.id.find_account)
    private EditText find_account;
    @TextRule(minLength=4,maxLength = 6,message = "验证码不正确请重新输入",order = 2)
    @InView(R.id.find_security_code)
    private EditText find_security_code;
    @InView(R.id.find_validation)
    private Button find_validation;
    /**
     * account_ok holds the number when a code was requested and account_err the number when Next
     * was pressed. While account_ok is still empty, no code has been requested, and a key-5
     * response asks the user to request one.
     */
    String account_ok="",account_err="";
    CountTimer mc;
    String uuid;
    @Init
    private void init(){
        uuid = Uuid.getUuid();
    }
    @InResume
    private void resume(){

        // A uuid saved when a code was requested is reused here, so a code fetched before leaving
        // the screen still checks against the uuid it was issued for.
        // CountTimer keeps its seconds under the bare tag and clears tag + "_uuid" when it ends.
        if(MapVo.get("find_validation_uuid")!=null){
            uuid = MapVo.get("find_validation_uuid").toString();
        }else {
            uuid = Uuid.getUuid();
        }
    }

    /**
     * Handles responses for keys 4, 5 and 3. A status of 1 is ignored, and only responses whose
     * mymhotel-status header is "OK" are acted on.
     */
    @InHttp( { 4, 5 ,3 } )
    public void result(ResponseEntity r) {

        if (r.getStatus() == 1) {
            return;
        } else {
            Ioc.getIoc().getLogger().debug(r.getContentAsString());
            if ("OK".equals(r.getHeaders().get("mymhotel-status"))) {
                HashMap<String,Object> map = null;
                switch (r.getKey()) {
                    case 3:
                        // The "" + turns a missing result field into the string "null" rather than
                        // throwing; only "0" is treated as an unregistered number, and any other
                        // value goes on to request the code.
                        String str = ""+((HashMap<String,Object>)Handler_Json.jsonToMap(r.getContentAsString())).get("result");
                        Ioc.getIoc().getLogger().debug(str);
                        if(str.equals("0")){
                            Toast.makeText(FindPasswordActivity.this,"该手机号未注册,请先注册",Toast.LENGTH_SHORT).show();
                        }else {
                            getCode();
                        }
                        break;
                    // Key 4 responses are accepted but take no action.
                    case 4:
                        break;
                    case 5:
                        map = (HashMap<String, Object>) Handler_Json.jsonToMap(r.getContentAsString());
                        // Checks run in order: no code requested, number changed since the
                        // request, then the server result. For example, requesting a code for
                        // 13812345678 and then editing the field to 13912345678 fails the second
                        // check even if the code itself is correct.
                        if(!TextUtils.isEmpty(account_ok)) {
                            if (!account_ok.equals(account_err)) {
                                Toast.makeText(FindPasswordActivity.this, "手机验证码不匹配，请重新输入", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (account_ok.equals(account_err)) {
                                String na = "" + map.get("result");
                                if (na.equals("0")) {
                                    Intent t = new Intent(FindPasswordActivity.this, FindPasswordResetActivity.class);
                                    t.putExtra("account", find_account.getText().toString());
                                    t.putExtra("code", find_security_code.getText().toString());
                                    // The uuid used for both the code request and the check is
                                    // passed on with the number and code, so the reset screen
                                    // works with the same pairing.
                                    t.putExtra("uuid",uuid);
                                    startActivity(t);
                                    // finish removes this screen, so going back from the reset
                                    // screen does not return here.
                                    finish();
                                } else {

                                    Toast.makeText(FindPasswordActivity.this, "验证码不正确请重新输入", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }else {
                            CommonUtils.showToast(find_security_code,"请获取验证码",FindPasswordActivity.this);
                        }
                        break;
                }

            }
        }
    }
    @Override
    public void onValidationSucceeded() {
        checkCode();
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        CommonUtils.showToast(view, rule.getFailureMessage(),FindPasswordActivity.this);
    }

    @InListener( ids = { R.id.find_next_button, R.id.find_validation}
            , listeners = { OnClick.class } )
    private void click(View v) {
        account = find_account.getText().toString();//账号
        Ioc.getIoc().getLogger().debug("当前注册手机号："+account);
        // Requires 11 digits starting 13, 14, 15, 17 or 18. For example, "13812345678" is "138"
        // plus eight digits and passes, while "16812345678" fails. Both buttons stop here before
        // any network call.
        String s = "^((17[0-9])|(13[0-9])|(14[0-9])|(15([0-9]))|(18[0-9]))\\d{8}$" ;
        if(!account.matches(s)){
            CommonUtils.showToast(find_account,"请输入正确的手机号",this);
            return;
        }
        if(!Handler_Network.isNetworkConnected(this)){
            Toast.makeText(FindPasswordActivity.this,"手机未联网",Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.find_next_button:
                account_err = find_account.getText().toString();
                System.out.println("验证码"+account_err);
                // A new Validator per press checks the annotated fields by their order values, the
                // phone first and then a code length of 4 to 6. Only success reaches checkCode,
                // through onValidationSucceeded.
                validator = new Validator(this);
                validator.setValidationListener(this);
                validator.validate();
                break;
            case R.id.find_validation:
                // Each request gets a new uuid, saved in MapVo so resume can restore it if the
                // screen is left and reopened during the countdown.
                uuid = Uuid.getUuid();
                MapVo.put("find_validation_uuid",uuid);
                System.out.println("验证码"+account_ok);
                account_ok = find_account.getText().toString();
                checkAccount();
                break;
        }
    }
    private void checkCode(){
        JsonObject j =new JsonObject();
        j.addProperty("code",find_security_code.getText().toString());
        j.addProperty("uuid",uuid);
        MangrovetreeApplication.instance.http.createProxy(FindPasswordActivity.this).checkCaptcha(j.toString());
    }
    private void checkAccount(){


        JsonObject j =new JsonObject();
        j.addProperty("account",""+find_account.getText());
        MangrovetreeApplication.instance.http.createProxy(FindPasswordActivity.this).checkAccount(j.toString());

    }
    private void getCode() {//调用验证码


        JsonObject j =new JsonObject();
        j.addProperty("account",""+find_account.getText());
        j.addProperty("logicFlag","2");
        j.addProperty("uuid",uuid);

        MangrovetreeApplication.instance.http.createProxy(FindPasswordActivity.this).getCode(j.toString());
        // 60000 ms with 1000 ms ticks gives a 60-second countdown on the code button. It is tagged
        // find_validation to match the MapVo key read in resume.
        mc = new CountTimer(60000, 1000,find_validation,"find_validation");
        mc.start();
    }

}
