/*
 * Lets the user enter a recipient name, phone number and address, then either creates a new
 * address or edits an existing one, as chosen by the "no" extra ("1" edits, "0" adds). init reads
 * the extras, fills in the fields when editing, and has the save button run the Validator over the
 * annotated fields. When validation passes, the add or modify request is sent; result handles key
 * 406 and result1 handles keys 408 and 409. defDiv holds "1" or "0" for the default-address
 * checkbox and goes into both requests. Leaving while any field holds text asks for confirmation
 * first.
 */
package com.caldelix.mangrove.setting;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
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
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Required;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Telphone;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.TextRule;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加地址
 * 
 */

@InLayer(value = R.layout.activity_add_adress, parent = R.id.center_common, isTitle = true)
public class AddAdressActivity extends CommonActivity implements
		Validator.ValidationListener {

	/**
	 * The order values 1 to 5 number the validation rules across the three input fields.
	 */
	@InView(R.id.et_recipients)
	@Required(message = "收货人姓名不能为空", order = 1)
	@TextRule(minLength = 1, maxLength = 60, message = "收件人姓名不能超过30个字", order = 2)
	EditText et_recipients;
	@InView(R.id.et_contact_number)
	@Telphone(empty = false, message = "请输入正确的手机号", order = 3)
	EditText et_contact_number;
	@InView(R.id.et_detailed_address)
	@Required(message = "收货地址不能为空", order = 4)
	@TextRule(minLength = 1, maxLength = 60, message = "收件人地址不能超过60个字", order = 5)
	EditText et_detailed_address;
	@InView(R.id.cb_add_address)
	CheckBox cb_add_address;
	/**
	 * Created in init rather than injected.
	 */
	@NotProguard
	Validator validator;
    /**
     * "1" marks the default address and "0" any other; the value is sent as the defDiv property of
     * both requests.
     */
    private String defDiv;
	private String id;
	private String name;
	private String phone;
	private String address;
	/**
	 * Mode flag from the intent: "1" for edit, "0" for add.
	 */
	private String no;


	@Init
	private void init() {
		// The value set here from the checkbox is replaced by the "defDiv" extra read below; after
		// that, only the checkbox listener changes it.
		if (cb_add_address.isChecked()==true) {
			defDiv="1";
		}  else if (cb_add_address.isChecked()==false) {
			defDiv="0";
		}
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("保存");
		Intent intent = getIntent();
		no = intent.getStringExtra("no");
		name = intent.getStringExtra("name");
		address = intent.getStringExtra("address");
		phone = intent.getStringExtra("phone");
		id = intent.getStringExtra("id");
        defDiv = intent.getStringExtra("defDiv");

		// In edit mode the fields are filled in from the extras. The checked-change listener is
		// attached later, so setChecked here does not touch defDiv, which is already "1".
		if (no.equals("1")) {
			et_recipients.setText(name);
			et_detailed_address.setText(address);
			et_contact_number.setText(phone);
			if (defDiv.equals("1")) {
				cb_add_address.setChecked(true);
			}

		}
		// The activity acts as listener for both onValidationSucceeded and onValidationFailed.
		validator = new Validator(this);
		validator.setValidationListener(this);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The save button only calls validator.validate(); requests are sent from
				// onValidationSucceeded, never directly from here.
				validator.validate();
			}
		});
		// Keeps defDiv in step with the checkbox, so the request carries the box's final state.
		cb_add_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked==true) {
					defDiv="1";
				}  else if (isChecked==false) {
					defDiv="0";
				}
			}
		});
		// The toolbar back arrow applies the same unsaved-input check as the back key in
		// onKeyDown.
		getActionBarToolbar().setNavigationOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						name = et_recipients.getText() + "";
						phone = et_contact_number.getText() + "";
						address = et_detailed_address.getText() + "";
						// Any non-empty field asks for confirmation. In edit mode the filled-in
						// fields mean confirmation is asked unless the user has cleared them all.
						if (!"".equals(name) || !"".equals(phone)
								|| !"".equals(address)) {
							showConfirm("信息还未保存，确认现在返回吗？", true, new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									finish();
									sweetAlertDialog.dismissWithAnimation();
								}
							});
						} else {
							finish();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The field texts are read for every key, not only for back, and they overwrite the values
		// taken from the extras.
		name = et_recipients.getText() + "";
		phone = et_contact_number.getText() + "";
		address = et_detailed_address.getText() + "";
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!"".equals(name) || !"".equals(phone) || !"".equals(address)) {
				showConfirm("信息还未保存，确认现在返回吗？", true, new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						finish();
						sweetAlertDialog.dismissWithAnimation();
					}
				});
			} else {
				finish();
			}
		}
		// Reports every key, back included, as not handled.
		return false;
	}

	// 添加个人地址
	private void addPersonAddress() {
		// No id is sent; the id in the reply's body is read in result.
		JsonObject obj = new JsonObject();
		obj.addProperty("name", et_recipients.getText().toString());
		obj.addProperty("address", et_detailed_address.getText().toString());
		obj.addProperty("phone", et_contact_number.getText().toString());
        obj.addProperty("defDiv", defDiv);
		MangrovetreeApplication.instance.http.createProxy(this).addAddress(obj.toString());
	}

	// 修改个人地址
	private void modifyAddress() {
		JsonObject obj = new JsonObject();
        // The id from the intent identifies the record to modify.
        obj.addProperty("id", id);
		obj.addProperty("name", et_recipients.getText().toString());
		obj.addProperty("phone", et_contact_number.getText().toString());
		obj.addProperty("address", et_detailed_address.getText().toString());
        obj.addProperty("defDiv", defDiv);
		MangrovetreeApplication.instance.http.createProxy(this).modifyAddress(obj.toString());
	}

	@InHttp(406)
	public void result(ResponseEntity r) {
		String result = r.getContentAsString();
		// The body is parsed before the status is checked.
		Map<String, Object> map = (HashMap<String, Object>) Handler_Json.jsonToMap(result);
		switch (r.getStatus()) {
		case 0:
			switch (r.getKey()) {
			case 406:
				// For example, a body {"id":7} stores "7" just before the activity finishes.
				id = map.get("id") + "";
				finish();
				Toast.makeText(AddAdressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case 1:
			Toast.makeText(AddAdressActivity.this, "系统异常，请稍后再试",Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Status 0 with key 408 shows the "modified" message and finishes; status 0 with key 409 does
	 * nothing. Any non-zero status shows the error message, whereas result only does so for status
	 * 1.
	 */
	@InHttp({ 409, 408 })
	public void result1(ResponseEntity r) {
		switch (r.getStatus()) {
		case 0:
			switch (r.getKey()) {
			case 408:
				Toast.makeText(AddAdressActivity.this, "修改成功", Toast.LENGTH_SHORT)
						.show();
				AddAdressActivity.this.finish();
				break;
			}
			break;
		default:
			Toast.makeText(AddAdressActivity.this, "系统异常，请稍后再试",Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onValidationSucceeded() {
		// Runs only after every rule has passed; a "no" value other than "1" or "0" sends nothing.
		if (no.equals("1")) {
			modifyAddress();
		} else if (no.equals("0")) {
			addPersonAddress();
		}
	}

	@Override
	public void onValidationFailed(View view, Rule<?> rule) {
		// Shows rule.getFailureMessage() in a dialog that is dismissed when the user confirms.
		showMessage(rule.getFailureMessage(), new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				// The confirm button only closes the dialog, so the user stays on the form to
				// correct the field.
				dismissDialog();
			}
		});
	}

}
