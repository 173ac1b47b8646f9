/*
 * Robolectric tests of the app's first start. Each test starts and resets the in-process backend
 * stub, mounts external storage, and edits the stub's "update" answer before it launches
 * WelcomeActivity. startAnswering takes the launcher through its permission request. updateDialog
 * then waits for the update dialog, so a test can skip, confirm or cancel it. The User preferences
 * show afterwards whether the map data was unpacked (source_version) and what the update check
 * stored. A test ends either with Journey.follow reaching the login screen or with the launcher
 * finishing.
 */
package com.caldelix.mangrove;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.common.ResourcePath;
import com.caldelix.mangrove.login.EntrySteps;
import com.caldelix.mangrove.login.LoginAndRegisterFragmentActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * The launcher asks its permissions, checks for an update, unpacks the map data once and opens
 * the login screen (no saved account).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class StartTest {

    private SharedPreferences user;
    private JsonObject update;

    @Before
    public void setUp() {
        // Starting and then resetting gives each test the seeded data again, whatever an earlier
        // test in the same process changed.
        BackendStub.start();
        BackendStub.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        user = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
        // A reference into the stub's live data, so properties added to or removed from it change
        // the stub's answer to the update check in this test.
        update = BackendStub.store().data.getAsJsonObject("update");
    }

    /** Starts the launcher and answers its permission request as a user would. */
    private WelcomeActivity startAnswering(int answer) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        // The launcher must ask for exactly WelcomeActivity.PERMISSIONS, in that order, in one
        // request.
        assertArrayEquals(WelcomeActivity.PERMISSIONS, asked.requestedPermissions);
        // One answer for each requested permission, all of them the same.
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, answer);
        // A grant is also recorded on the application shadow, so later permission checks agree
        // with the answer; a denial leaves the shadow as it was.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // Delivers the answer as the system would, under the request code the activity chose.
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        return welcome;
    }

    /**
     * Polls until the latest dialog is a SweetAlertDialog that is still showing, then returns it;
     * any other dialog in front keeps the wait going.
     */
    private static SweetAlertDialog updateDialog() {
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartOffersTheUpdateUnpacksTheMapDataOnceAndOpensTheLoginScreen() {
        // newVersion 40 is above the installed 39, so an update is offered; with no lowVersion it
        // may be skipped.
        update.addProperty("newVersion", "40");
        WelcomeActivity welcome = startAnswering(PackageManager.PERMISSION_GRANTED);

        // a newer version that is not required: the user may skip it
        SweetAlertDialog dialog = updateDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.sweet_cancel).performClick();
        EntrySteps.finished(welcome);

        File flb = new File(ResourcePath.MAP, "mangrove.flb");
        assertTrue(flb.exists());
        // source_version 1 is the record that the map data has been unpacked.
        assertEquals(1, user.getInt("source_version", 0));
        Journey.follow(welcome, LoginAndRegisterFragmentActivity.class);

        // the next start does not unpack again
        update.addProperty("newVersion", "39");
        assertTrue(flb.delete());
        Journey.follow(EntrySteps.start(), LoginAndRegisterFragmentActivity.class);
        // Still gone: with source_version already 1, the start did not unpack.
        assertFalse(flb.exists());
    }

    @Test
    public void anUpdateAnswerWithoutAVersionGoesOnToTheLoginScreen() {
        // An answer with no newVersion counts as no update, and the start continues without a
        // dialog.
        update.remove("newVersion");
        WelcomeActivity welcome = startAnswering(PackageManager.PERMISSION_GRANTED);
        EntrySteps.finished(welcome);
        Journey.follow(welcome, LoginAndRegisterFragmentActivity.class);
    }

    @Test
    public void aDenialOrARequiredUpdateStopsTheStart() {
        WelcomeActivity denied = startAnswering(PackageManager.PERMISSION_DENIED);
        // After a denial the launcher finishes before the update check stores anything.
        Journey.settle();
        assertTrue(denied.isFinishing());
        assertNull(user.getAll().get("newVersion"));

        // lowVersion 40 > 39: the update can't be skipped; confirming downloads it and waits
        update.addProperty("newVersion", "40");
        update.addProperty("lowVersion", "40");
        WelcomeActivity welcome = startAnswering(PackageManager.PERMISSION_GRANTED);
        SweetAlertDialog dialog = updateDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.getUpdateContentTextView().getVisibility());
        // Confirming disables the button, replaces the text with the "updating" message and queues
        // exactly one download.
        dialog.getmConfirmButton().performClick();
        assertFalse(dialog.getmConfirmButton().isEnabled());
        assertEquals("正在更新，请稍后!", dialog.getUpdateContentTextView().getText().toString());
        DownloadManager downloads = (DownloadManager) welcome.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The download's URI is the updateURL that the update check saved in the User preferences.
        assertEquals(user.getString("updateURL", null), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertFalse(welcome.isFinishing());

        // cancelling a required update ends the start: no map data, no login
        dialog.findViewById(R.id.sweet_cancel).performClick();
        Journey.settle();
        assertTrue(welcome.isFinishing());
        // No source_version: the map data was never unpacked.
        assertNull(user.getAll().get("source_version"));
    }
}
