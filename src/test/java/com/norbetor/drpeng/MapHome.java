package com.norbetor.drpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The map home as a signed-in guest reaches it from the start, and the waits its screens need. */
final class MapHome {

    /** The lobby of resort "2" (WGS84), inside the resort's GPS border. */
    static final double LOBBY_LONGITUDE = 109.4906;
    static final double LOBBY_LATITUDE = 18.2880;

    private MapHome() {
    }

    /** The app started with the saved account: WelcomeActivity unpacks the map data, logs in and opens the map home. */
    static ActivityController<OutdoorMapActivity> start() {
        Journey.device();
        Journey.signIn();
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return shadowOf(welcome).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(OutdoorMapActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OutdoorMapActivity.class, next).setup();
    }

    /** A GPS fix (WGS84) as the device's location service gives it. */
    static void gpsFix(double longitude, double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * The map home of resort "2" loaded: started from the saved account with the guest in the
     * resort's lobby, the resort's data downloaded as on a fresh install, the guide dialog answered.
     */
    static ActivityController<OutdoorMapActivity> loaded() {
        ActivityController<OutdoorMapActivity> home = start();
        final OutdoorMapActivity map = home.get();
        gpsFix(LOBBY_LONGITUDE, LOBBY_LATITUDE);
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return map.pDialog != null && map.pDialog.isShowing();
            }
        });
        map.pDialog.getmConfirmButton().performClick();
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return map.dialog != null && map.dialog.isShowing();
            }
        });
        map.dialog.findViewById(R.id.affirm).performClick();
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return "79980".equals(map.getMap().currentMapId()) && located(map);
            }
        });
        return home;
    }

    /** The location marker is on the map (the map home placed it after loading). */
    static boolean located(OutdoorMapActivity map) {
        return map.getMap().getFMLayerProxy().getFMLocationLayer().getCount() == 1
                && (map.progressDialog == null || !map.progressDialog.isShowing());
    }

    /** The visible text view showing this text. */
    static TextView view(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next screen the activity opened, built as the system builds it. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }
}
