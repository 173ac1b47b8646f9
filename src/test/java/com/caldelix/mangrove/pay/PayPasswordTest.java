/*
 * Drives the pay-password screens end to end against BackendStub. The test signs in through the
 * login screen, changes the pay password by giving the old one, and then resets it on the
 * forgotten-password screen with the SMS code the stub recorded. The account JsonObject is read
 * from BackendStub.store() once, right after login, and every later assert reads that same object,
 * so the test relies on the stub updating that record in place. The steps must run in this order:
 * the refused reset is checked to leave the value set by the change (112233) untouched.
 */
package com.caldelix.mangrove.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.login.LoginAndRegisterFragmentActivity;
import com.caldelix.mangrove.setting.ChangePayPasswordActivity;
import com.caldelix.mangrove.setting.ForgetPayPasswordActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The pay password changed (side menu), then reset with an SMS code (the pay page's forgot link). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class PayPasswordTest {

    @Test
    public void changesAndResetsThePayPassword() {
        Journey.device();
        LoginAndRegisterFragmentActivity login = Robolectric.buildActivity(LoginAndRegisterFragmentActivity.class).setup().get();
        Cashier.type(login, R.id.et_login_account, Journey.ACCOUNT);
        Cashier.type(login, R.id.et_login_password, Journey.PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        // The login screen finishing is taken as the sign-in having completed, so the account
        // record is read only after that.
        Journey.waitFor(login::isFinishing);
        JsonObject account = BackendStub.store().account(Journey.ACCOUNT);

        ChangePayPasswordActivity change = Robolectric.buildActivity(ChangePayPasswordActivity.class).setup().get();
        Cashier.type(change, R.id.et_old_password, "135790");
        Cashier.type(change, R.id.et_payment_code, "112233");
        Cashier.type(change, R.id.et_affirm_payment_code, "112233");
        change.findViewById(R.id.find_next_button).performClick();
        Journey.waitFor(change::isFinishing);
        // The change screen finishing is not enough on its own; the stub's record must also hold
        // the new pay password.
        assertEquals("112233", account.get("payPassword").getAsString());

        ActivityController<ForgetPayPasswordActivity> forget = Robolectric.buildActivity(ForgetPayPasswordActivity.class).setup();
        forget.get().findViewById(R.id.bt_get_verification).performClick();
        // Polls until the stub reports a code, which the test later types in as a user would after
        // reading the SMS.
        Journey.waitFor(() -> BackendStub.store().lastCode() != null);
        assertEquals("已向手机" + Journey.ACCOUNT + "发送验证码", ((TextView) forget.get().findViewById(R.id.tv_phone_text)).getText().toString());
        // the user leaves to read the SMS and comes back
        forget.pause().stop().restart().start().resume();
        Cashier.type(forget.get(), R.id.et_verification_code, BackendStub.store().lastCode());
        // a confirmation that differs: refused before anything is sent
        Cashier.type(forget.get(), R.id.et_new_password, "246813");
        Cashier.type(forget.get(), R.id.et_confirm_password, "246831");
        forget.get().findViewById(R.id.find_next_button).performClick();
        // settle is used here instead of waitFor because nothing should finish: the checks are for
        // a toast, a screen still open, and an unchanged stored password.
        Journey.settle();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.get().isFinishing());
        assertEquals("112233", account.get("payPassword").getAsString());
        // Retyping both fields with matching values reuses the verification code that is already
        // entered, and no new code is requested.
        Cashier.type(forget.get(), R.id.et_new_password, "445566");
        Cashier.type(forget.get(), R.id.et_confirm_password, "445566");
        forget.get().findViewById(R.id.find_next_button).performClick();
        Journey.waitFor(forget.get()::isFinishing);
        assertEquals("445566", account.get("payPassword").getAsString());
    }
}
