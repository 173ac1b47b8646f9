package com.caldelix.mangrove.login;

import static com.caldelix.mangrove.login.EntrySteps.click;
import static com.caldelix.mangrove.login.EntrySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.WelcomeActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.norbetor.drpeng.OutdoorMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A new user registers by quick registration, sets a login password from the side menu, and on a
 * later start logs in with it on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class RegisterAndLoginTest {

    private static final String PHONE = "13912345678";

    @Test
    public void newUserRegistersSetsAPasswordAndLogsInWithItLater() {
        Journey.device();
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);

        // first start: no account, so the login screen, and from there quick registration
        ActivityController<LoginAndRegisterFragmentActivity> loginScreen = Robolectric.buildActivity(
                LoginAndRegisterFragmentActivity.class, shadowOf(EntrySteps.start()).getNextStartedActivity()).setup();
        LoginAndRegisterFragmentActivity login = loginScreen.get();
        click(login, R.id.tv_quick_register);
        RapidEnrollmentActivity register = Journey.follow(login, RapidEnrollmentActivity.class);
        type(register, R.id.et_phone_number, PHONE);
        click(register, R.id.bt_get_verification);
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return BackendStub.store().lastCode() != null;
            }
        });
        type(register, R.id.et_verification_code, BackendStub.store().lastCode());
        click(register, R.id.bt_logging);
        EntrySteps.finished(register);
        assertEquals(PHONE, user.getString("account", null));
        OutdoorMapActivity map = Journey.follow(register, OutdoorMapActivity.class);
        // Back on the map home does not lead to the login screen: signed in, it closes, as after a password login
        loginScreen.pause().stop().restart();
        assertTrue(login.isFinishing());

        // side menu → 登录密码: a code to the registered phone, then the new password
        EntrySteps.openSideMenu(map);
        click(map, R.id.tv_left_login_password);
        SetPasswordActivity set = Journey.follow(map, SetPasswordActivity.class);
        final String firstCode = BackendStub.store().lastCode();
        click(set, R.id.bt_get_verification);
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return !firstCode.equals(BackendStub.store().lastCode());
            }
        });
        type(set, R.id.et_verification_code, BackendStub.store().lastCode());
        type(set, R.id.et_set_password, "mangrove88");
        type(set, R.id.et_confirm_login_password, "mangrove88");
        click(set, R.id.find_next_button);
        EntrySteps.finished(set);
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());

        // a later start: the saved account has no password, so the login screen, where it is typed
        WelcomeActivity later = EntrySteps.start();
        LoginAndRegisterFragmentActivity again = Journey.follow(later, LoginAndRegisterFragmentActivity.class);
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.et_login_account)).getText().toString());
        type(again, R.id.et_login_password, "mangrove88");
        click(again, R.id.bt_login);
        EntrySteps.finished(again);
        Journey.follow(again, OutdoorMapActivity.class);
        assertEquals(PHONE, BackendStub.store().accountByTicket(user.getString("ticket", null)).get("account").getAsString());
    }

    @Test
    public void aCodeAskedForBeforeLeavingQuickRegistrationStillRegisters() {
        Journey.device();
        LoginAndRegisterFragmentActivity login = Robolectric.buildActivity(
                LoginAndRegisterFragmentActivity.class, shadowOf(EntrySteps.start()).getNextStartedActivity()).setup().get();
        click(login, R.id.tv_quick_register);
        RapidEnrollmentActivity first = Journey.follow(login, RapidEnrollmentActivity.class);
        type(first, R.id.et_phone_number, PHONE);
        click(first, R.id.bt_get_verification);
        Journey.waitFor(() -> BackendStub.store().lastCode() != null);
        // back to the login screen a few seconds into the countdown, then quick registration again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        first.finish();
        click(login, R.id.tv_quick_register);
        RapidEnrollmentActivity again = Journey.follow(login, RapidEnrollmentActivity.class);
        type(again, R.id.et_phone_number, PHONE);
        type(again, R.id.et_verification_code, BackendStub.store().lastCode());
        click(again, R.id.bt_logging);
        EntrySteps.finished(again);
        assertEquals(PHONE, RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).getString("account", null));
    }
}
