/*
 * Exercises ConnectService's re-login once connectivity comes back. networkComesBack sends a
 * CONNECTED Wi-Fi broadcast, checks that the next started service is ConnectService, and runs that
 * service by hand with Robolectric's service controller, because the shadow application only
 * records service starts. One test expects a new ticket in the "User" preferences, which the stub
 * maps back to the account, and no MessageReceiver left registered. The other test changes the
 * stored password so the login is refused. It then expects the re-login dialog with one
 * MessageReceiver still registered, and follows the dialog's confirm button to the login screen.
 */
package com.caldelix.mangrove.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.login.LoginAndRegisterFragmentActivity;
import com.caldelix.mangrove.receiver.MessageReceiver;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** When the network comes back, ConnectService logs in again with the saved account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class ConnectServiceTest {

    /** The system's connectivity broadcast, as NetBroadCastReciver (declared in the manifest) gets it. */
    static void networkComesBack(Application app) {
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, up));
        Journey.settle();
        // getNextStartedService removes the intent it returns; if no service was started it
        // returns null, and the next line fails.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ConnectService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, running the service on the intent
        // that the receiver started.
        Robolectric.buildService(ConnectService.class, started).create().startCommand(0, 1);
    }

    /**
     * Counts the registered receivers that are MessageReceiver instances: the tests expect 0 after
     * a successful re-login and 1 while the refused-login dialog is showing.
     */
    private static int messageReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += w.broadcastReceiver instanceof MessageReceiver ? 1 : 0;
        }
        return count;
    }

    @Test
    public void networkBackRenewsTheTicket() {
        Journey.device();
        final String old = Journey.signIn();
        final SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
        networkComesBack(RuntimeEnvironment.getApplication());
        // getString defaults to the old ticket, so a missing ticket counts as unchanged and the
        // wait goes on.
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return !old.equals(user.getString("ticket", old));
            }
        });
        // The renewed ticket must belong to the same account in the stub, not just differ from the
        // old one.
        assertEquals(Journey.ACCOUNT, BackendStub.store().accountByTicket(user.getString("ticket", null)).get("account").getAsString());
        // the result went to MessageReceiver, which left on "true"
        Journey.settle();
        assertEquals(0, messageReceivers());
    }

    @Test
    public void aRefusedLoginAsksToLogInAgain() {
        Journey.device();
        Journey.signIn();
        // the password was changed elsewhere
        BackendStub.store().account(Journey.ACCOUNT).addProperty("password", "changed99");
        networkComesBack(RuntimeEnvironment.getApplication());
        // Waits until a dialog exists and is showing, since the refused login is reported by a
        // dialog rather than by a finished screen.
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录状态失效，请重新登录", ((TextView) dialog.findViewById(R.id.sweet_content)).getText().toString());
        // Unlike the success case, one MessageReceiver is still registered while this dialog is
        // up.
        assertEquals(1, messageReceivers());
        dialog.getmConfirmButton().performClick();
        // The confirm button starts the login screen, and the shadow application hands that intent
        // back here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAndRegisterFragmentActivity.class.getName(), next.getComponent().getClassName());
    }
}
