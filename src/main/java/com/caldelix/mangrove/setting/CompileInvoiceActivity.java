/*
 * Edits an existing invoice title. init hides the default switch, wires the company/personal radio
 * group, checks the type passed in the intent and fills every field from intent extras. Pressing
 * save sends invoiceCode, invoiceStatus and all text fields as one JSON body through the app's
 * HTTP proxy, with no local checks. result treats a reply as success only when its status is 0 and
 * the mymhotel-status header is OK; on success it closes the screen with a toast.
 */
package com.caldelix.mangrove.setting;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.view.ClearEditText;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.util.HashMap;

/**
 * 企业发票编辑
 */
@InLayer(isTitle = true, parent=R.id.center_common, value=R.layout.activity_add_invoice)
public class CompileInvoiceActivity extends CommonActivity {

	@InView(R.id.sw_default)
	Switch sw_default;// 设为默认发票

	@InView(R.id.rg_property)
	RadioGroup rg_property; // 单位/个人

	@InView(R.id.et_name)
	ClearEditText et_name;// 输入单位名称//企业名称

	@InView(R.id.et_duty_paragraph)
	ClearEditText et_duty_paragraph;// 输入税号

	@InView(R.id.ll_invoice_monad)
	LinearLayout ll_invoice_monad;// 单位隐藏

	@InView(R.id.et_unit_address)
	ClearEditText et_unit_address;// 单位地址

	@InView(R.id.et_phone_number)
	ClearEditText et_phone_number;// 单位电话
	
	@InView(R.id.et_deposit_bank)
	ClearEditText et_deposit_bank;// 开户银行

	@InView(R.id.et_bank_account)
	ClearEditText et_bank_account;// 银行账户

	@InView(R.id.rb_monad)
	RadioButton rb_monad;// 单位

	@InView(R.id.rb_personage)
	RadioButton rb_personage;// 个人

	@InView(R.id.bt_invoice_save)
	Button bt_invoice_save;

	private String isDefault;// 是否默认发票
	/**
	 * Set by the radio listener when init checks the edited invoice's type.
	 */
	private String invoiceStatus;// 1单位2个人
	/**
	 * Arrives as an intent extra and is sent back so the server can tell which invoice to update.
	 * result overwrites it from the reply just before finishing.
	 */
	private String invoiceCode;// 发票编码

	@Init
	private void init() {
		//隐藏switch
		sw_default.setVisibility(View.GONE);
		// Registered before the check call below so that the initial selection already sets
		// invoiceStatus and the company block's visibility.
		rg_property.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//单位个人监听
			
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				if (checkedId ==R.id.rb_monad) {//单位
					ll_invoice_monad.setVisibility(View.VISIBLE);
					invoiceStatus = "1";//1公司2个人
				} else if (checkedId ==R.id.rb_personage) {//个人
					// Hiding the company block only changes its visibility. Text left in those
					// fields is still sent by updateInvoiceInfo for a personal invoice.
					ll_invoice_monad.setVisibility(View.GONE);
					invoiceStatus = "2";//1公司2个人
				}
			}
		});
		// 编辑的发票：InvoiceAdapter 传来的字段
		invoiceCode = getIntent().getStringExtra("invoiceCode");
		// Any extra other than "2", including a missing one, selects the company type. For
		// example, null checks rb_monad and sets invoiceStatus to "1".
		rg_property.check("2".equals(getIntent().getStringExtra("invoiceStatus")) ? R.id.rb_personage : R.id.rb_monad);
		et_name.setText(getIntent().getStringExtra("invoiceName"));
		et_duty_paragraph.setText(getIntent().getStringExtra("taxNo"));
		et_unit_address.setText(getIntent().getStringExtra("companyAddresses"));
		et_phone_number.setText(getIntent().getStringExtra("phone"));
		et_deposit_bank.setText(getIntent().getStringExtra("bank"));
		et_bank_account.setText(getIntent().getStringExtra("bankAccount"));
		bt_invoice_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateInvoiceInfo();
			}
		});
	}
	
	/**
	 * 参数：发票状态  发票名称 税号 公司地址 电话 银行 银行账号
	 */
	private void updateInvoiceInfo() {
		JsonObject jso = new JsonObject();
		jso.addProperty("invoiceCode", invoiceCode);// 发票编码
		jso.addProperty("invoiceStatus", invoiceStatus);// 发票类型
		jso.addProperty("invoiceName", et_name.getText().toString());//发票名称
		jso.addProperty("taxNo", et_duty_paragraph.getText().toString());//税号
		jso.addProperty("companyAddresses", et_unit_address.getText().toString());//公司地址
		jso.addProperty("phone", et_phone_number.getText().toString());//公司电话
		jso.addProperty("bank", et_deposit_bank.getText().toString());//开户银行
		jso.addProperty("bankAccount", et_bank_account.getText().toString());//银行账号
		// Empty fields go out as empty strings, since nothing is validated before this request.
		MangrovetreeApplication.instance.http.createProxy(CompileInvoiceActivity.this).updateInvoiceInfo(jso.toString());
	}
	
	@InHttp(703)
	public void result(ResponseEntity r) {
		HashMap<?, ?> map = (HashMap<?, ?>) Handler_Json.jsonToMap(r.getContentAsString());
		// A status-0 reply counts as refused whenever the mymhotel-status header is anything but
		// OK, including a missing header.
		if (r.getStatus() == 0 && !"OK".equals(r.getHeaders().get("mymhotel-status"))) {
			// The server refused: the text of its "code|text" message is shown and the screen stays.
						Toast.makeText(CompileInvoiceActivity.this,CommonUtils.messageText(r.getHeaders().get("mymhotel-message")), Toast.LENGTH_SHORT).show();
		} else if (r.getStatus() == 0) {
			invoiceCode = map.get("invoiceCode")+"";
			finish();
			Toast.makeText(CompileInvoiceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
		} else if (r.getStatus() == 1) {
			// Statuses other than 0 and 1 show nothing and leave the screen open.
			Toast.makeText(CompileInvoiceActivity.this, "系统异常，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

}
