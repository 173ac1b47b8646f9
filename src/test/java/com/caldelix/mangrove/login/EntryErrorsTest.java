/*
 * Checks that the login, quick registration, set-password and find-password screens turn down bad
 * input with a toast, and that no ticket, account, password change or reset screen results.
 * toastShows waits for a given toast text. wrongCode waits for the backend to issue a fresh code
 * and returns a six-digit code that differs from it, so the length rule on the field passes and
 * the refusal comes from the server's check.
 */
package com.caldelix.mangrove.login;

import static com.caldelix.mangrove.login.EntrySteps.click;
import static com.caldelix.mangrove.login.EntrySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Bad input on the getting-in screens: the user sees why, and nothing is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class EntryErrorsTest {

    /**
     * The toast may follow a backend answer, so its text is waited for rather than read once.
     */
    private static void toastShows(final String text) {
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Once a new code is issued, a code of the right length that is not that one. */
    private static String wrongCode(final String before) {
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                // before is null on the first call, so any issued code passes; later calls wait
                // for a code other than the one issued earlier.
                return BackendStub.store().lastCode() != null && !BackendStub.store().lastCode().equals(before);
            }
        });
        // Clearing toasts here keeps a toast from an earlier step from satisfying the next
        // toastShows.
        ShadowToast.reset();
        // An issued 123456 gives 654321, and any other code gives 123456, so the returned code
        // never matches the issued one.
        return BackendStub.store().lastCode().equals("123456") ? "654321" : "123456";
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() {
        Journey.device();
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
        LoginAndRegisterFragmentActivity login = Robolectric.buildActivity(LoginAndRegisterFragmentActivity.class).setup().get();
        type(login, R.id.et_login_account, Journey.ACCOUNT);
        click(login, R.id.bt_login);
        // The empty-password toast is read at once with no wait, so it has to appear on the click
        // itself.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_password, "wrong-pass");
        click(login, R.id.bt_login);
        toastShows("账号或密码错误");
        assertFalse(login.isFinishing());
        // No ticket in the "User" preferences means the failed login stored no session.
        assertNull(user.getAll().get("ticket"));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersText() {
        Journey.device();
        // quick registration: no account is made
        RapidEnrollmentActivity register = Robolectric.buildActivity(RapidEnrollmentActivity.class).setup().get();
        type(register, R.id.et_phone_number, "13912345678");
        click(register, R.id.bt_get_verification);
        type(register, R.id.et_verification_code, wrongCode(null));
        click(register, R.id.bt_logging);
        toastShows("验证码错误");
        // A null account shows that registration with the wrong code made none.
        assertNull(BackendStub.store().account("13912345678"));

        // setting the login password: the password stays
        Journey.signIn();
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // The last code from the step before is captured first, so wrongCode waits for the one
        // this screen asks for.
        String issued = BackendStub.store().lastCode();
        click(set, R.id.bt_get_verification);
        type(set, R.id.et_verification_code, wrongCode(issued));
        type(set, R.id.et_set_password, "mangrove88");
        type(set, R.id.et_confirm_login_password, "mangrove88");
        click(set, R.id.find_next_button);
        toastShows("验证码错误");
        // The stored password is still the seeded one, unchanged by the refused attempt.
        assertEquals(Journey.PASSWORD, BackendStub.store().account(Journey.ACCOUNT).get("password").getAsString());

        // recovering the password: the reset screen does not open
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.find_account, Journey.ACCOUNT);
        // Same capture as above, so the wrong code is picked after the find screen's own code is
        // issued.
        issued = BackendStub.store().lastCode();
        click(find, R.id.find_validation);
        type(find, R.id.find_security_code, wrongCode(issued));
        click(find, R.id.find_next_button);
        toastShows("验证码不正确请重新输入");
        // No started activity shows that the reset screen was not opened.
        assertNull(shadowOf(find).getNextStartedActivity());
    }
}
