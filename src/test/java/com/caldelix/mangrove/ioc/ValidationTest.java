package com.caldelix.mangrove.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.login.RapidEnrollmentActivity;
import com.caldelix.mangrove.setting.AddAdressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The verification annotations check the fields they annotate, and the first failing rule's message
 * reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void addAddressRules() {
		Journey.device();
		Journey.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAdressActivity.class).putExtra("no", "0");
		AddAdressActivity a = Robolectric.buildActivity(AddAdressActivity.class, intent).setup().get();

		// @Required(order = 1) on the empty name fails first.
		a.btn_right.performClick();
		assertTrue(a.pDialog.isShowing());
		assertEquals("收货人姓名不能为空", a.pDialog.getmContentTextView().getText().toString());
		a.dismissDialog();

		// Name given, bad phone: @Telphone(order = 3) fails.
		type(a, R.id.et_recipients, "张三");
		type(a, R.id.et_contact_number, "12345");
		a.btn_right.performClick();
		assertEquals("请输入正确的手机号", a.pDialog.getmContentTextView().getText().toString());
		a.dismissDialog();

		// Good phone, empty address: @Required(order = 4) fails.
		type(a, R.id.et_contact_number, "13812345678");
		a.btn_right.performClick();
		assertEquals("收货地址不能为空", a.pDialog.getmContentTextView().getText().toString());
		a.dismissDialog();

		// All valid: no rule fails, so no message dialog opens.
		type(a, R.id.et_detailed_address, "海景路1号");
		a.btn_right.performClick();
		assertFalse(a.pDialog.isShowing());
		// ... and the address is saved: the server's reply closes the screen.
		Journey.waitFor(a::isFinishing);
	}

	@Test
	public void rapidEnrollmentCodeLength() {
		RapidEnrollmentActivity a = Robolectric.buildActivity(RapidEnrollmentActivity.class).setup().get();
		type(a, R.id.et_phone_number, "13812345678");
		type(a, R.id.et_verification_code, "123");
		a.findViewById(R.id.bt_logging).performClick();
		ShadowLooper.idleMainLooper();
		// @TextRule(minLength = 6, maxLength = 6) on the code fails with its message, shown as a toast.
		assertEquals("验证码不正确请重新输入", ShadowToast.getTextOfLatestToast());
	}
}
