package com.caldelix.mangrove.ioc;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.login.RapidEnrollmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A length rule on a field fails with its own message, shown as a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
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
