/*
 * Tops up the index-point account from a holiday card. The flow starts at the cashier
 * (PaymentActivity) for a booked room, goes to ZhishuchargeActivity to pick a card and an amount,
 * and pays on PaymenterfaceActivity with the pay password. A second card is pushed straight into
 * BackendStub's "cards" array before the charge screen loads, so the list shows two rows and the
 * second one is disabled. The end checks tie together: the shown balance goes from 2500.0 to
 * 2600.0 after 100 is typed, the account's rechargeIdx reads 2100, and the first card's
 * availableIdx drops from 3000 to 2900. The cashier is paused during the charge and resumed at the
 * end to check that it shows the card's new balance.
 */
package com.caldelix.mangrove.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.PaymentActivity;
import com.caldelix.mangrove.activity.PaymenterfaceActivity;
import com.caldelix.mangrove.activity.ZhishuchargeActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Points topped up from a holiday card, from the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class TopUpTest {

    @Test
    public void topsUpTheIndexAccountFromAHolidayCard() throws Exception {
        Journey.device();
        String orderCode = Cashier.bookRoom(Journey.signIn());
        // once, at the cashier, the user looked at binding another holiday card
        ActivityController<PaymentActivity> earlier = Cashier.open(orderCode);
        // Text appearing in zhishu_yue is taken as the cashier having loaded its data, so the
        // clicks that follow find the card views filled.
        Journey.waitFor(() -> ((TextView) earlier.get().findViewById(R.id.zhishu_yue)).length() > 0);
        earlier.get().findViewById(R.id.dujiacard_hei).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bindcard).performClick();
        earlier.pause().stop().destroy();

        ActivityController<PaymentActivity> cashier = Cashier.open(orderCode);
        final PaymentActivity pay = cashier.get();
        Journey.waitFor(() -> ((TextView) pay.findViewById(R.id.zhishu_yue)).length() > 0);
        // 3000 is the first card's availableIdx before the top-up; the final checks expect 2900
        // after 100 is paid.
        assertEquals("3000", ((TextView) pay.findViewById(R.id.availableIdx)).getText().toString());

        // a second holiday card, which can't be used now
        BackendStub.store().array("cards").add(JsonParser.parseString("{\"cardCode\":\"6100000000000002\",\"account\":\""
                + Journey.ACCOUNT + "\",\"kind\":\"holiday\",\"cardTypeName\":\"度假卡\",\"availableIdx\":\"500\","
                + "\"validTime\":\"1893427200000\",\"rangeOfUse\":\"1\",\"cardInvoice\":\"0\",\"usable\":\"1\",\"cardStatus\":\"0\"}"));
        // The extra card is stored before this click, so the charge screen's list is loaded with
        // it included.
        pay.findViewById(R.id.charge_money).performClick();
        final ZhishuchargeActivity charge = Journey.follow(pay, ZhishuchargeActivity.class);
        // The cashier is paused and stopped while the charge screen is in front, and it is
        // restarted at the end of the test.
        cashier.pause().stop();
        final ListView cards = charge.findViewById(R.id.lv_charge);
        // Waits for both things before reading either of them: the list holding the two cards, and
        // the balance text filled in.
        Journey.waitFor(() -> cards.getCount() == 2 && ((TextView) charge.findViewById(R.id.vacancies_no)).length() > 0);
        assertEquals("894点", ((TextView) charge.findViewById(R.id.charge_dian)).getText().toString());
        assertEquals("2500.0点", ((TextView) charge.findViewById(R.id.vacancies_no)).getText().toString());
        // populateItems makes the ListView create its row views, so getChildAt can return rows.
        shadowOf(cards).populateItems();
        // Row 1 is the card added above, and it is expected to be disabled.
        assertFalse(cards.getChildAt(1).isEnabled());
        cards.getChildAt(0).performClick();
        Cashier.type(charge, R.id.et_costam_money, "100");
        charge.findViewById(R.id.tv_pay).performClick();
        PaymenterfaceActivity payPage = Journey.follow(charge, PaymenterfaceActivity.class);
        Cashier.payPassword(payPage, "135790");
        Journey.waitFor(payPage::isFinishing);

        // After payment the flow comes back to a ZhishuchargeActivity, whose balance must refresh
        // to 2500.0 + 100 = 2600.0 points.
        final ZhishuchargeActivity done = Journey.follow(payPage, ZhishuchargeActivity.class);
        Journey.waitFor(() -> "2600.0点".equals(((TextView) done.findViewById(R.id.vacancies_no)).getText().toString()));
        assertEquals("您的指数账户已成功充值100点",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mes_charge)).getText().toString());
        JsonObject account = BackendStub.store().account(Journey.ACCOUNT);
        assertEquals("2100", account.get("rechargeIdx").getAsString());
        // The card paid the 100 points: 3000 − 100 = 2900.
        assertEquals("2900", BackendStub.store().find("cards", "cardCode", "6100000000000001").get("availableIdx").getAsString());

        // back at the cashier: the holiday card shows what it holds now
        cashier.restart().start().resume();
        Journey.waitFor(() -> "2900".equals(((TextView) pay.findViewById(R.id.availableIdx)).getText().toString()));
    }
}
