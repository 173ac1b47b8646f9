/*
 * Walks a device that is not signed in from the launcher to the login screen. From there it goes
 * through find password with a code read from the backend store, then to the reset screen, and
 * logs in with the new password. The final checks tie the ticket saved in the "User" preferences
 * to a backend account and show that the stored password changed.
 */
package com.caldelix.mangrove.login;

import static com.caldelix.mangrove.login.EntrySteps.click;
import static com.caldelix.mangrove.login.EntrySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.norbetor.drpeng.OutdoorMapActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A user who forgot the password gets a code, sets a new password and logs in with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class RecoverPasswordTest {

    @Test
    public void forgottenPasswordIsResetWithACodeAndWorksNext() {
        // No signIn here, so the launcher leads to the login screen.
        Journey.device();
        LoginAndRegisterFragmentActivity login = Journey.follow(EntrySteps.start(), LoginAndRegisterFragmentActivity.class);
        click(login, R.id.tv_find_password);
        FindPasswordActivity find = Journey.follow(login, FindPasswordActivity.class);
        type(find, R.id.find_account, Journey.ACCOUNT);
        click(find, R.id.find_validation);
        // The code is read from the store only once the backend has issued one.
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return BackendStub.store().lastCode() != null;
            }
        });
        // the user reads the text message in another app and comes back
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(find);
        // The pause and resume come between asking for the code and typing it, so the form must
        // still take the code afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(find);
        type(find, R.id.find_security_code, BackendStub.store().lastCode());
        click(find, R.id.find_next_button);
        // The find screen has to close before the reset screen it started can be followed.
        EntrySteps.finished(find);

        FindPasswordResetActivity reset = Journey.follow(find, FindPasswordResetActivity.class);
        type(reset, R.id.et_reset_password, "newpass66");
        type(reset, R.id.et_reset_password_again, "newpass66");
        click(reset, R.id.bt_reset_submit);
        EntrySteps.finished(reset);
        // The success toast is read as soon as the reset screen has closed.
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());

        LoginAndRegisterFragmentActivity again = Journey.follow(reset, LoginAndRegisterFragmentActivity.class);
        type(again, R.id.et_login_account, Journey.ACCOUNT);
        type(again, R.id.et_login_password, "newpass66");
        click(again, R.id.bt_login);
        EntrySteps.finished(again);
        Journey.follow(again, OutdoorMapActivity.class);
        // This is the ticket the new login saved; finding an account by it shows that the backend
        // knows the session.
        String ticket = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).getString("ticket", null);
        assertNotNull(BackendStub.store().accountByTicket(ticket));
        assertEquals("newpass66", BackendStub.store().account(Journey.ACCOUNT).get("password").getAsString());
    }
}
