package com.caldelix.mangrove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;

import com.caldelix.mangrove.activity.VacationPlatformMainActivity;

import com.caldelix.mangrove.backend.BackendStub;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** What the tests share: the device as a user has it, a signed-in account, replies awaited, screens followed. */
public final class Journey {

    public static final String ACCOUNT = "13800138000";
    public static final String PASSWORD = "abc12345";

    public interface Condition {
        boolean met();
    }

    private Journey() {
    }

    /** Storage mounted, WelcomeActivity's permissions granted, the backend stand-in running on its seed data. */
    public static void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WelcomeActivity.PERMISSIONS);
        BackendStub.start();
        BackendStub.reset();
    }

    /** The seed account signed in, saved as the login screen saves it. */
    public static String signIn() {
        JsonObject account = BackendStub.store().account(ACCOUNT);
        String ticket = BackendStub.store().login(account);
        RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putString("account", ACCOUNT).putString("password", PASSWORD).putString("ticket", ticket).commit();
        return ticket;
    }

    /** Runs the main looper until the condition holds (replies arrive from the HTTP threads). */
    public static void waitFor(Condition condition) {
        for (int i = 0; i < 750 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not reached within 15 s", condition.met());
    }

    /** Runs the main looper with the device clock until the condition holds, so delayed work (timers, hops) runs too. */
    public static void waitWithClock(Condition condition) {
        for (int i = 0; i < 750 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("not reached within 15 s", condition.met());
    }

    /** The vacation home as the side menu opens it, left in front while its banner moves on twice (10 s of the clock). */
    public static VacationPlatformMainActivity vacationHome() {
        VacationPlatformMainActivity home = Robolectric.buildActivity(VacationPlatformMainActivity.class).setup().get();
        final AdapterView<?> banner = home.findViewById(R.id.gallery_hotel);
        waitFor(() -> banner.getCount() > 1);
        final int first = banner.getSelectedItemPosition();
        waitWithClock(() -> banner.getSelectedItemPosition() == first + 2);
        return home;
    }

    /** Runs the main looper for a while, so that replies that are due arrive. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen that {@code from} opened next, started as the system would start it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
