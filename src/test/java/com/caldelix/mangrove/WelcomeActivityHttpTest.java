/*
 * Checks the launcher's automatic sign-in when the saved password is wrong. setUp grants the
 * permissions in advance and seeds the User preferences with source_version and an account. The
 * start therefore skips both the permission request and unpacking and goes straight to signing in
 * against the backend stub. The test waits for the activity to finish, then checks which activity
 * it started and that no ticket was stored.
 */
package com.caldelix.mangrove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.login.LoginAndRegisterFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.Config;

/**
 * WelcomeActivity's automatic login with a saved password that the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class WelcomeActivityHttpTest {

    private SharedPreferences user;

    @Before
    public void setUp() {
        BackendStub.start();
        BackendStub.reset();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted beforehand, so the launcher does not stop to ask for them.
        shadowOf(app).grantPermissions(WelcomeActivity.PERMISSIONS);
        user = app.getSharedPreferences("User", Context.MODE_PRIVATE);
        // the map data is already unpacked: the start goes straight on to the login
        user.edit().putInt("source_version", 1).putString("account", "13800138000").commit();
    }

    @Test
    public void wrongPasswordReachesTheErrorBranch() throws Exception {
        // Paired with the seeded account, this is the password the stub refuses.
        user.edit().putString("password", "wrong-password").commit();
        final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // Finishing marks the moment the sign-in reply has been handled; polling avoids relying on
        // a fixed delay.
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return activity.isFinishing();
            }
        });

        // the ERR reply (EB0103) sends the user to the login screen, with no ticket saved
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginAndRegisterFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The ticket key is absent altogether, not merely empty.
        assertNull(user.getAll().get("ticket"));
        assertTrue(activity.isFinishing());
    }
}
