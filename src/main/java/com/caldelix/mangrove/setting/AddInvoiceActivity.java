/*
 * Collects the fields of a new invoice, checks two of them against annotation rules and posts them
 * all as one JSON string. The switch and the radio group only record codes in isDefault and
 * invoiceStatus. The save button builds a Validator, which calls back onValidationSucceeded or
 * onValidationFailed, and success leads to createInvoiceInfo. The server's answer is handled by
 * result under key 702: status 0 keeps the returned code, closes the screen and shows a toast.
 */
package com.caldelix.mangrove.setting;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.view.ClearEditText;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.annotation.NotProguard;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.verification.Rule;
import com.caldelix.mangrovetreelibray.ioc.verification.Validator;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.TextRule;

import java.util.HashMap;

/**
 * 新增发票
 */
@SuppressWarnings("unused")
@InLayer(value = R.layout.activity_add_invoice,parent = R.id.center_common,isTitle = true)
public class AddInvoiceActivity extends CommonActivity implements Validator.ValidationListener{

    @InView(R.id.et_name)
    ClearEditText et_name;
    /**
     * order 1 here and order 2 on the bank account field set the sequence of the two rules, and
     * onValidationFailed shows the failure message of the rule that fails.
     */
    @InView(R.id.et_duty_paragraph)
    @TextRule(order =1, message = "请输入15、18、20位数字，请勿输入除大写字母、数字以为的数字", minLength = 15, maxLength = 20)
    ClearEditText et_duty_paragraph;
    @InView(R.id.et_unit_address)
    ClearEditText et_unit_address;
    @InView(R.id.et_phone_number)
    ClearEditText et_phone_number;
    @InView(R.id.et_deposit_bank)
    ClearEditText et_deposit_bank;
    @InView(R.id.et_bank_account)
    @TextRule(order =2 , message = "请输入9到25位数字", minLength = 9, maxLength = 25 )
    ClearEditText et_bank_account;
    @InView(R.id.sw_default)
    Switch sw_default;
    @InView(R.id.bt_invoice_save)
    Button bt_invoice_save;
    @InView(R.id.rg_property)
    RadioGroup rg_property;
    @InView(R.id.rb_monad)
    RadioButton rb_monad;
    @InView(R.id.rb_personage)
    RadioButton rb_personage;
    @InView(R.id.ll_invoice_monad)
    LinearLayout ll_invoice_monad;

    
    /**
     * Both codes stay null until the user changes the switch or the radio group, because no
     * listener runs before that.
     */
    private String isDefault;
    private String invoiceStatus;
    /**
     * Holds the code from a successful reply; it is set just before the screen finishes.
     */
    private String invoiceCode;


    @NotProguard
    Validator validator;

    @Init
    private void init(){
        //是否默认 发票的选择
        sw_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means default, so on stores "0" and off stores "1".
                if(isChecked){
                    isDefault ="0";
                }else {
                    isDefault = "1";
                }
            }
        });
        //发票抬头的选择
        rg_property.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,@IdRes int checkedId) {
                // A company title ("1") shows the company-only fields and a personal title ("2")
                // hides them, though their text is still read into the request.
                if(checkedId ==R.id.rb_monad){
                    ll_invoice_monad.setVisibility(View.VISIBLE);
                    invoiceStatus ="1";
                }else if(checkedId ==R.id.rb_personage){
                    ll_invoice_monad.setVisibility(View.GONE);
                    invoiceStatus ="2";
                }
            }
        });
        //发票信息的验证与保存
        bt_invoice_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Validator is built on each tap and bound to this activity as its listener,
                // so each validate call ends in onValidationSucceeded or onValidationFailed.
                validator = new Validator(AddInvoiceActivity.this);
                validator.setValidationListener(AddInvoiceActivity.this);
                validator.validate();
            }
        });

    }
    /**
     *新增发票信息
     */
    private void createInvoiceInfo(){
        // Every field is read as it stands at send time; the reply is handled by result.
        JsonObject paramsJ = new JsonObject();
        paramsJ.addProperty("invoiceStatus",invoiceStatus);
        paramsJ.addProperty("invoiceName",et_name.getText().toString());
        paramsJ.addProperty("isDefault",isDefault);
        paramsJ.addProperty("taxNo",et_duty_paragraph.getText().toString());
        paramsJ.addProperty("companyAddresses",et_unit_address.getText().toString());
        paramsJ.addProperty("phone",et_phone_number.getText().toString());
        paramsJ.addProperty("bank",et_deposit_bank.getText().toString());
        paramsJ.addProperty("bankAccount",et_bank_account.getText().toString());
        MangrovetreeApplication.instance.http.createProxy(this).createInvoiceInfo(paramsJ.toString());

    }

    /**
     *处理新增发票字段的回调方法
     */
    @InHttp(702)
    public void result(ResponseEntity entity){
        // The body is parsed before the status is checked; a missing invoiceCode becomes the text
        // "null", because it is joined to an empty string.
        HashMap<String, String> resultInfo = (HashMap<String, String>) Handler_Json.jsonToMap(entity.getContentAsString());
        if (entity.getStatus() == 0) {
            invoiceCode =""+resultInfo.get("invoiceCode");
            finish();
            Toast.makeText(AddInvoiceActivity.this,"保存成功",Toast.LENGTH_SHORT).show();

        } else if (entity.getStatus() == 1) {
            // Status 1 shows a system error, and any other nonzero status passes with no message.
            Toast.makeText(AddInvoiceActivity.this, "系统异常，请稍后再试", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onValidationSucceeded() {
        createInvoiceInfo();
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        // Shows the message of whichever rule failed, for example the 9-to-25 length rule on the
        // bank account.
        Toast.makeText(this,rule.getFailureMessage(),Toast.LENGTH_SHORT).show();
    }
}
