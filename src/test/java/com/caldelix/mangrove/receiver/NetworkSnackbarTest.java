/*
 * Checks that a connectivity broadcast reporting a disconnected Wi-Fi network ends with the
 * snackbar text shown on the main screen. The test signs in, builds VacationPlatformMainActivity,
 * sends CONNECTIVITY_ACTION with a DISCONNECTED NetworkInfo through the application, and then
 * searches the screen's content view for a shown TextView that holds the disconnection message.
 */
package com.caldelix.mangrove.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.activity.VacationPlatformMainActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Switching the network off: NetBroadCastReciver turns the system's connectivity broadcast into
 * com.caldelix.NETCHANGE, and a CommonReceiver screen shows the snackbar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class NetworkSnackbarTest {

    @Test
    public void networkOffShowsTheSnackbar() {
        Journey.device();
        Journey.signIn();
        VacationPlatformMainActivity screen = Robolectric.buildActivity(VacationPlatformMainActivity.class).setup().get();
        // The screen is settled before the broadcast, so its startup work is kept apart from what
        // the broadcast causes.
        Journey.settle();

        // Both the detailed state and the simple state say DISCONNECTED, and isConnected is false,
        // so the extra reads as "no network" by every measure.
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, off));
        Journey.settle();

        TextView bar = find((ViewGroup) screen.findViewById(android.R.id.content), "网络已断开");
        assertNotNull("no snackbar", bar);
        assertTrue(bar.isShown());
    }

    /**
     * Depth-first search that returns the first TextView whose text matches, or null if none does;
     * contentEquals compares the characters, so styled text matches as well.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            // A subtree that holds a match is searched twice, once to test it and once to return
            // the result; both calls give the same view because nothing changes between them.
            if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) {
                return find((ViewGroup) child, text);
            }
        }
        return null;
    }
}
