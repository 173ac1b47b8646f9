package com.caldelix.mangrove.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import com.caldelix.mangrove.R;
import com.caldelix.mangrove.login.ChangeNameActivity;
import com.caldelix.mangrove.setting.AddAdressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screens come up through the injector: the layout goes into the common frame, @InView fields are bound
 * (by id and by field name) and @Init runs.
 */
@RunWith(RobolectricTestRunner.class)
public class InjectionTest {

	@Test
	public void changeNameBindsFieldByNameAndRunsInit() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeNameActivity.class).putExtra("name", "李四");
		ChangeNameActivity activity = Robolectric.buildActivity(ChangeNameActivity.class, intent).setup().get();
		// @InView edit_person_name (no id given) is bound by its name; @Init fills it from the extra.
		EditText name = (EditText) activity.findViewById(R.id.edit_person_name);
		assertEquals("李四", name.getText().toString());
	}

	@Test
	public void addAddressLayoutSitsInCommonFrameAndInitShowsSave() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAdressActivity.class).putExtra("no", "0");
		AddAdressActivity activity = Robolectric.buildActivity(AddAdressActivity.class, intent).setup().get();
		View recipients = activity.findViewById(R.id.et_recipients);
		// The screen's layout is inside center_common of the common frame.
		View frame = activity.findViewById(R.id.center_common);
		boolean inFrame = false;
		for (ViewParent p = recipients.getParent(); p != null; p = p.getParent()) {
			inFrame |= p == frame;
		}
		assertTrue(inFrame);
		// @Init ran: the title bar's right button is shown as 保存.
		assertEquals(View.VISIBLE, activity.btn_right.getVisibility());
		assertEquals("保存", activity.btn_right.getText().toString());
	}
}
