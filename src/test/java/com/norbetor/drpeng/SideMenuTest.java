/*
 * Drives the map home's side menu in a Robolectric sandbox: the map home is loaded, the drawer is
 * opened from the toolbar, and each entry is clicked in turn through open, which checks which
 * screen it started. Each open call takes one intent off the activity's queue of started
 * activities, so the entries are checked one at a time and in order. Logging out is checked last,
 * because it leaves the menu's account behind and expects the login screen and no stored ticket.
 */
package com.norbetor.drpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.activity.DimensionCodeActivity;
import com.caldelix.mangrove.activity.OrderActivity;
import com.caldelix.mangrove.activity.ShoppingOrderActivity;
import com.caldelix.mangrove.activity.VacationPlatformMainActivity;
import com.caldelix.mangrove.login.AboutMangroveActivity;
import com.caldelix.mangrove.login.ChangeNameActivity;
import com.caldelix.mangrove.login.LoginAndRegisterFragmentActivity;
import com.caldelix.mangrove.login.SetPasswordActivity;
import com.caldelix.mangrove.setting.ChangePayPasswordActivity;
import com.caldelix.mangrove.setting.CommonInormationActivity;
import com.caldelix.mangrove.setting.InvoiceListActivity;
import com.caldelix.mangrove.setting.ManageReceivingAddressActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The map home's side menu: each entry opens its screen; logging out forgets the account. */
// its own sandbox, as a fresh process: the app's process-wide singletons (map SDK services, databases) start anew
@Config(instrumentedPackages = "fresh.process.SideMenuTest")
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @Test
    public void eachEntryOpensItsScreen() {
        final OutdoorMapActivity map = MapHome.loaded().get();
        // the person icon at the toolbar's start opens the menu
        for (int i = 0; i < map.getActionBarToolbar().getChildCount(); i++) {
            // Every ImageButton child of the toolbar is clicked, not only the first one found.
            if (map.getActionBarToolbar().getChildAt(i) instanceof ImageButton) {
                map.getActionBarToolbar().getChildAt(i).performClick();
            }
        }
        final View menu = map.findViewById(com.caldelix.mangrove.R.id.menu_frame);
        // the name comes from the account's profile
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                // Being shown, and not only present in the layout, is what tells the drawer has
                // opened.
                return menu.isShown() && MapHome.view(menu, "示例会员") != null;
            }
        });
        // The extra checks that the entry hands the shown profile name to its screen, not only
        // that the screen opens.
        assertEquals("示例会员", open(map, menu, "示例会员", ChangeNameActivity.class).getStringExtra("name"));
        open(map, menu, "我的订单", OrderActivity.class);
        open(map, menu, "商城订单", ShoppingOrderActivity.class);
        open(map, menu, "度假平台", VacationPlatformMainActivity.class);
        open(map, menu, "付款码", DimensionCodeActivity.class);
        // the account has a pay password: the entry changes it
        open(map, menu, "支付密码", ChangePayPasswordActivity.class);
        open(map, menu, "登录密码", SetPasswordActivity.class);
        open(map, menu, "常用信息", CommonInormationActivity.class);
        open(map, menu, "收货地址", ManageReceivingAddressActivity.class);
        open(map, menu, "发票管理", InvoiceListActivity.class);
        open(map, menu, "关于红树林", AboutMangroveActivity.class);

        MapHome.view(menu, "退出登录").performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getmConfirmButton().performClick();
        // The opens above have already taken their intents, so the next started activity is the
        // one from the logout.
        Intent login = shadowOf(map).getNextStartedActivity();
        assertEquals(LoginAndRegisterFragmentActivity.class.getName(), login.getComponent().getClassName());
        // A null default means that after logout the "User" preferences hold no "ticket" at all.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).getString("ticket", null));
    }

    /**
     * If the click started no activity, next is null and getComponent throws, so the test fails at
     * that entry.
     */
    private static Intent open(Activity map, View menu, String entry, Class<? extends Activity> screen) {
        MapHome.view(menu, entry).performClick();
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
