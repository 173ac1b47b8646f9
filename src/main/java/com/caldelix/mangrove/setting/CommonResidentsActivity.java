/*
 * Adds a resident person. The title bar's right button checks the name locally, then runs the
 * Validator, whose success callback posts name, gender and phone as JSON through the app's HTTP
 * proxy. result handles the reply: it either shows the server's errMessage or turns the body into
 * a Customer, marks it checked, stores it through CustomerDao and closes the screen. The sex field
 * is written by the gender radio listener and read when the request is built, so init wires that
 * listener before the button can be pressed.
 */
package com.caldelix.mangrove.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.db.dao.CustomerDao;
import com.caldelix.mangrove.db.model.Customer;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.annotation.NotProguard;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;
import com.caldelix.mangrovetreelibray.ioc.verification.Rule;
import com.caldelix.mangrovetreelibray.ioc.verification.Validator;

import java.util.HashMap;

/**
 * 类描述：常住人添加类
 */
@InLayer(isTitle = true, value = R.layout.common_residents, parent = R.id.center_common)
public class CommonResidentsActivity extends CommonActivity implements
		Validator.ValidationListener {

	@InView(R.id.et_lodger_name)
	EditText et_lodger_name;// 姓名

	@InView(R.id.rb_lodger_boy)
	RadioButton rb_lodger_boy;// 性别-男
	
	@InView(R.id.rb_lodger_girl)
	RadioButton rb_lodger_girl;// 性别-女
	
	@InView(R.id.rg_gender)
	RadioGroup rg_gender;// 性别

	@InView(R.id.et_lodger_number)
	EditText et_lodger_number;// 手机号

	/**
	 * Holds 1 for the boy button and 0 for the girl button. It reads 1 from the start because
	 * inview checks the boy button after its listener is registered.
	 */
	private int sex;// 获取性别
	
	/**
	 * Reports back to this activity through onValidationSucceeded or onValidationFailed once
	 * validate() is called.
	 */
	@NotProguard
	Validator validator;
	
	CustomerDao customerDao;
	Customer customer;

	@Init
	private void init() {
		inview();
		customerDao = new CustomerDao();
		customer = new Customer();
		//设置布局可见
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("保存");
		validator = new Validator(this);
		validator.setValidationListener(this);//参数我写了一个监听
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The empty check trims, so a name of only spaces is rejected, but the
				// 30-character limit counts the untrimmed text, spaces included. Each failure
				// shows a dialog whose button only dismisses it; only a name passing both checks
				// reaches the Validator.
				if (TextUtils.isEmpty(et_lodger_name.getText().toString().trim())) {
					showMessage("姓名不能为空", new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog dialog) {
							dismissDialog();
						}
					});
				}else if (et_lodger_name.getText().length() > 30) {
					showMessage("姓名不能超过30个字", new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog dialog) {
							dismissDialog();
						}
					});
				}else {
					validator.validate();
				}
			}
		});
	}

	private void inview() {
		// The listener must be set before the default check below. Otherwise checking the boy
		// button would not reach it, and sex would stay 0, the girl value.
		rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (rg_gender.getCheckedRadioButtonId()) {
					case R.id.rb_lodger_boy:
						//男
						sex = 1;
						break;
					case R.id.rb_lodger_girl:
						//女
						sex = 0;
						break;
				}
			}
		});
		// 默认选中男
		rg_gender.check(R.id.rb_lodger_boy);
	}
	
	/**
	 * 新增常住人
	 * 参数：信息
	 */
	private void addPersonInformation(){
		JsonObject jso = new JsonObject();
		// The name is sent untrimmed, exactly as typed.
		jso.addProperty("name", et_lodger_name.getText().toString());
		jso.addProperty("sex", sex);
		jso.addProperty("phone", et_lodger_number.getText().toString());
		MangrovetreeApplication.instance.http.createProxy(this).addCustomer(jso.toString());
	}
	
	@InHttp(402)
	public void result(ResponseEntity r){
		/**
		 * 如果有errCode 提示errMessage
		 * 如果没有返回的类为Customer
		 */
		if (r.getStatus() == 0) {// 请求数据成功
			// Status 0 only means the request completed. A non-null, non-empty errCode in the body
			// still means refusal: errCode "E1" with errMessage "taken" toasts "taken" and keeps
			// the form open.
			HashMap<?, ?> map = (HashMap<?, ?>) Handler_Json.jsonToMap(r.getContentAsString());
			if (map.get("errCode") != null && !"".equals(map.get("errCode"))) {
				Toast.makeText(CommonResidentsActivity.this, map.get("errMessage")+"", Toast.LENGTH_SHORT).show();
			}else {
				// The same body is parsed a second time, this time as a Customer, and
				// setCheck(true) marks it before it is saved locally.
				Customer customer = new Gson().fromJson(r.getContentAsString(), Customer.class);
				customer.setCheck(true);
				customerDao.save(customer);//保存到数据库
				finish();
			}
		} else {
			// Any other status toasts a generic failure and leaves the form filled so save can be
			// pressed again.
			Toast.makeText(CommonResidentsActivity.this, "保存失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onValidationSucceeded() {
		addPersonInformation();
	}

	@Override
	public void onValidationFailed(View view, Rule<?> rule) {
		// No request is sent when a rule fails; the user only sees that rule's failure message.
		Toast.makeText(CommonResidentsActivity.this, rule.getFailureMessage(), Toast.LENGTH_SHORT).show();
	}

}
