/*
 * Drives the app from WelcomeActivity in one loop. Each pass answers any new permission request,
 * follows any screen the app started, advances the main looper 50 ms and sleeps 50 ms of real
 * time. The loop ends after 3 s without a new screen; permission grants alone do not restart that
 * wait. Afterwards, collect walks the visible view tree, plus the latest dialog if it still shows,
 * to gather the printed texts. The decor view is then drawn into a bitmap for the PNG.
 */
package com.caldelix.mangrove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldelix.mangrove.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, run by the README's start command (not part of `mvn test`): starts the backend
 * stand-in, launches WelcomeActivity, grants what it asks for as a user would, follows every screen the app
 * opens until it settles, then prints the screen reached with its visible texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only when the property is set. The password property may be absent, and no ticket is
        // saved.
        if (System.getProperty("mangrove.account") != null) {
            // a saved account, as the login screen saves it: the start signs in with it
            RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit()
                    .putString("account", System.getProperty("mangrove.account"))
                    .putString("password", System.getProperty("mangrove.password", "")).commit();
        }
        Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Remembers the request last answered, so the same request object is not granted again on
        // later passes.
        ShadowActivity.PermissionsRequest answered = null;
        long quietSince = System.currentTimeMillis();
        // Screens opened at 0, 1.2 and 2.0 s end the loop at about 5.0 s.
        while (System.currentTimeMillis() - quietSince < 3000) {
            ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                // Granted in the shadow before the result is delivered, so checks made in the
                // callback already see the grant.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            // Each call takes one started intent off the queue, so one screen is followed per
            // pass.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component names no app class. It is printed, and the quiet time
            // keeps running.
            if (next != null && next.getComponent() == null) {
                System.out.println("Opened outside the app: " + next);
            } else if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Built with the intent so its extras arrive. It becomes the screen watched for
                // permission requests.
                current = Robolectric.buildActivity(type, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            // the device clock runs with the host's (the location service posts delayed work)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("Screen reached: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        // The latest dialog from any screen; its texts are added only while it shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        if (dialog != null && dialog.isShowing()) {
            texts.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.print(texts);
        // At least 1 by 1, because Bitmap.createBitmap rejects zero sizes.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown also checks the ancestors, and a hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts are kept, each with two spaces in front, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
