package com.caldelix.mangrove.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.WelcomeActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/** What the getting-in tests share: a start from the launcher, typing, the map home's side menu. */
public final class EntrySteps {

    private EntrySteps() {
    }

    /** The launcher screen started (permissions already granted) and left for the screen it opens. */
    public static WelcomeActivity start() {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        finished(welcome);
        return welcome;
    }

    /** Waits until the screen closes; time runs on, so delayed steps (a 500 ms hop to the map) happen. */
    public static void finished(final Activity screen) {
        Journey.waitWithClock(screen::isFinishing);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
    }

    /** Opens the map home's side menu with the toolbar's person icon, as a user does. */
    public static void openSideMenu(Activity map) {
        Toolbar toolbar = (Toolbar) map.findViewById(R.id.toolbar_actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue("the side menu did not open", map.findViewById(R.id.tv_left_name).isShown());
    }
}
