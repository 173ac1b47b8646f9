/*
 * Pays a freshly booked room through the cashier, PaymentActivity, under Robolectric and checks
 * both the screens and the backend store. setUp signs in, keeps the account record held in the
 * store, and books one room with Cashier.bookRoom, so each test starts from one unpaid order.
 * Tests then edit account or card records in place, drive the cashier and its pay password page
 * PaymenterfaceActivity, and read payment results back from the store. cashier() treats text in
 * the index balance field as the sign that amount, balances and cards have loaded.
 */
package com.caldelix.mangrove.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.OrderActivity;
import com.caldelix.mangrove.activity.PaySuccessActivity;
import com.caldelix.mangrove.activity.PaymentActivity;
import com.caldelix.mangrove.activity.PaymenterfaceActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.setting.ChangePayPasswordActivity;
import com.caldelix.mangrove.setting.SettingPayPasswordActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The cashier pays a booked room by its channels; what it refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class CashierTest {

    /**
     * Sign-in ticket, sent with the booking call.
     */
    private String ticket;
    /**
     * The account record in the store; tests change it to shape what the cashier sees and read it
     * to check what a payment changed.
     */
    private JsonObject account;
    private String orderCode;

    @Before
    public void setUp() throws Exception {
        Journey.device();
        ticket = Journey.signIn();
        account = BackendStub.store().account(Journey.ACCOUNT);
        // The booked room is unpaid, status "1", until a payment succeeds.
        orderCode = Cashier.bookRoom(ticket);
    }

    private JsonObject order() {
        // Looked up on each call, so it returns the order as the store holds it at that moment.
        return BackendStub.store().find("orders", "orderCode", orderCode);
    }

    /** The cashier once its amount, balances and cards have come. */
    private PaymentActivity cashier() {
        final PaymentActivity pay = Cashier.open(orderCode).get();
        Journey.waitFor(() -> ((TextView) pay.findViewById(R.id.zhishu_yue)).length() > 0);
        return pay;
    }

    @Test
    public void setsAPayPasswordAndPaysTheBookingWithPoints() {
        // Without a pay password the cashier asks for one before any payment.
        account.remove("payPassword");
        ActivityController<PaymentActivity> cashier = Cashier.open(orderCode);
        PaymentActivity pay = cashier.get();
        // no pay password yet: the cashier asks to set one
        Journey.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        SettingPayPasswordActivity setting = Journey.follow(pay, SettingPayPasswordActivity.class);
        // The cashier is paused and stopped while the setting screen is in front; restarting it
        // later makes it load again.
        cashier.pause().stop();
        setting.findViewById(R.id.bt_get_verification).performClick();
        // The verification code is read from the store, which records the last one it sent.
        Journey.waitFor(() -> BackendStub.store().lastCode() != null);
        Cashier.type(setting, R.id.et_verification_code, BackendStub.store().lastCode());
        Cashier.type(setting, R.id.et_new_password, "246810");
        Cashier.type(setting, R.id.et_confirm_password, "246810");
        setting.findViewById(R.id.find_next_button).performClick();
        Journey.waitFor(setting::isFinishing);

        // back on the cashier: 894 points due, 2500 held, so the index account is chosen
        cashier.restart().start().resume();
        Journey.waitFor(() -> ((TextView) pay.findViewById(R.id.zhishu_yue)).length() > 0);
        // 894 due and 2500.0 points held, so the index account can cover the order.
        assertEquals("894", ((TextView) pay.findViewById(R.id.tv_zhishupay)).getText().toString());
        assertEquals("2500.0点", ((TextView) pay.findViewById(R.id.zhishu_yue)).getText().toString());
        pay.findViewById(R.id.tv_pay).performClick();
        PaymenterfaceActivity payPage = Journey.follow(pay, PaymenterfaceActivity.class);
        Cashier.payPassword(payPage, "246810");
        Journey.waitFor(payPage::isFinishing);

        // A successful payment starts PaySuccessActivity from the pay page.
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(payPage).getNextStartedActivity().getComponent().getClassName());
        assertTrue("the paid broadcast closes the cashier", pay.isFinishing());
        assertEquals("3", order().get("status").getAsString());
        // 2500 - 894 = 1606 points left in rechargeIdx; revparIdx reads 0 afterwards.
        assertEquals("1606", account.get("rechargeIdx").getAsString());
        assertEquals("0", account.get("revparIdx").getAsString());
    }

    @Test
    public void aHolidayCardPickedShowsItsOwnValidDate() {
        // A second holiday card with its own code and validTime, so picking it must change the
        // date shown.
        JsonObject second = BackendStub.store().find("cards", "cardCode", "6100000000000001").deepCopy();
        second.addProperty("cardCode", "6100000000000002");
        second.addProperty("validTime", "1924963200000");
        BackendStub.store().array("cards").add(second);
        PaymentActivity pay = cashier();
        pay.findViewById(R.id.dujiacard_hei).performClick();
        final ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lv_charge);
        // Both cards have to arrive before the list can be picked from.
        Journey.waitFor(() -> cards.getCount() == 2);
        // populateItems lays out the list's children so getChildAt returns the rows.
        shadowOf(cards).populateItems();
        cards.getChildAt(1).performClick();
        // The expected date is the picked card's validTime formatted in the default time zone, as
        // the screen shows it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1924963200000L)),
                ((TextView) pay.findViewById(R.id.validTime)).getText().toString());
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaidTillItsTimeRunsOut() {
        PaymentActivity pay = cashier();
        // half an hour to pay, counted on the server's clock
        assertTrue(((TextView) pay.findViewById(R.id.tash_time)).getText().toString().matches("29:\\d\\d|30:00"));

        pay.findViewById(R.id.channel_4).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        // The cashier's request creates a pay order in the store, which records the channel
        // chosen.
        JsonObject payOrder = BackendStub.store().find("payOrders", "orderCode", orderCode);
        Journey.waitFor(() -> payOrder.has("channel"));
        Journey.settle();
        // Alipay answers "cancelled": the cashier stays, the order unpaid
        assertEquals("alipay", payOrder.get("channel").getAsString());
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());

        pay.findViewById(R.id.channel_5).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        // The same pay order is reused, its channel now switched to weixin.
        Journey.waitFor(() -> "weixin".equals(payOrder.get("channel").getAsString()));
        Journey.settle();
        assertEquals("您没有安装微信，请安装微信后再进行支付或选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // Neither channel completes: the pay order stays "0" and the booking stays unpaid at "1".
        assertEquals("0", payOrder.get("status").getAsString());
        assertEquals("1", order().get("status").getAsString());

        // back at the cashier later, its time to pay (on the server's clock) runs out: the order list opens
        PaymentActivity again = cashier();
        // Thirty minutes on the main looper run the countdown out, after which the cashier opens
        // the order list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusesAWrongPayPasswordAndShortBalances() throws Exception {
        // a wrong pay password: the pay page stays for another try
        PaymentActivity pay = cashier();
        pay.findViewById(R.id.tv_pay).performClick();
        PaymenterfaceActivity payPage = Journey.follow(pay, PaymenterfaceActivity.class);
        Cashier.payPassword(payPage, "000000");
        Journey.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(payPage.isFinishing());
        // rechargeIdx plus revparIdx still make the 2500 held before, so the wrong password took
        // nothing.
        assertEquals("2500", String.valueOf(Integer.parseInt(account.get("rechargeIdx").getAsString())
                + Integer.parseInt(account.get("revparIdx").getAsString())));

        // too few points: the index account can't be chosen
        account.addProperty("rechargeIdx", "300");
        pay = cashier();
        assertFalse(pay.findViewById(R.id.channel_1).isEnabled());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.vacancies_no).getVisibility());

        // the consume card holds 800 of the 894 due: refused, and another card pays it
        JsonObject second = BackendStub.store().find("cards", "cardCode", "6200000000000001").deepCopy();
        second.addProperty("cardCode", "6200000000000002");
        second.addProperty("balance", "1000");
        BackendStub.store().array("cards").add(second);
        pay.findViewById(R.id.channel_3).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        payPage = Journey.follow(pay, PaymenterfaceActivity.class);
        // 135790 is the account's stored pay password, checked unchanged at the end.
        Cashier.payPassword(payPage, "135790");
        final PaymenterfaceActivity page = payPage;
        // The first card's 800 falls short of 894, so the pay page shows the shortage and stays
        // open.
        Journey.waitFor(() -> "一卡通余额不足".equals(((TextView) page.findViewById(R.id.meg_error)).getText().toString()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.message_payinfo).getVisibility());
        page.findViewById(R.id.change_card).performClick();
        final ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lv_onecard);
        Journey.waitFor(() -> cards.getCount() == 2);
        shadowOf(cards).populateItems();
        // Picking the second card retries the payment, which succeeds and closes the pay page.
        cards.getChildAt(1).performClick();
        Journey.waitFor(page::isFinishing);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // 1000 - 894 = 106 left on the second card.
        assertEquals("106", second.get("balance").getAsString());
        assertEquals("3", order().get("status").getAsString());

        // changing the pay password with a wrong old one
        ChangePayPasswordActivity change = Robolectric.buildActivity(ChangePayPasswordActivity.class).setup().get();
        Cashier.type(change, R.id.et_old_password, "000000");
        Cashier.type(change, R.id.et_payment_code, "112233");
        Cashier.type(change, R.id.et_affirm_payment_code, "112233");
        ShadowToast.reset(); // the pay page's toast above reads the same
        change.findViewById(R.id.find_next_button).performClick();
        Journey.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // The wrong old password leaves the stored pay password as it was.
        assertEquals("135790", account.get("payPassword").getAsString());
    }
}
