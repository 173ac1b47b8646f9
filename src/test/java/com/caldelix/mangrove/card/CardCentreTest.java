/*
 * Exercises the card web pages that the cashier opens by feeding messages into the page bridge and
 * watching the WebView shadow for loaded URLs and script replies. The first test checks that the
 * sign-in ticket is handed to the page opened by the activity, and that an empty answer is given
 * once a return URL has been loaded. The second test pays at a shop through the stub backend, then
 * follows the cashier to the card page. From that page's bridge it reaches the cashier and the
 * transaction list, and it ends with a refund that restores the balance.
 */
package com.caldelix.mangrove.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.ConsumeCardActivity;
import com.caldelix.mangrove.activity.PaymentActivity;
import com.caldelix.mangrove.activity.WebViewCommonActivity;
import com.caldelix.mangrove.activity.WebViewHolidayActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.entity.PayParamInfoBean;
import com.caldelix.mangrove.pay.Cashier;
import com.caldelix.mangrove.setting.ConsumptionDetailedListActivity;
import com.caldelix.mangrove.setting.TransationDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** The card page the cashier opens, its bridge to the cashier and the transactions, a refund by code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class CardCentreTest {

    private static final String CARD = "6200000000000001";

    private static String page(WebViewCommonActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The page calls the app's bridge handler, as the page's WebViewJavascriptBridge.callHandler does. */
    private static void pageCalls(Activity web, String data) throws Exception {
        // The bridge object is looked up under the name the page uses, and its notice method is
        // called reflectively, with setAccessible so a non-public class can still be reached.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        // The message wraps data under the handler name with a fixed callback id, so the app's
        // answer comes back as evaluated script carrying responseData; settle lets that answer and
        // any screen it starts arrive.
        notice.invoke(bridge, "{\"handlerName\":\"Js2NativeProxInterface\",\"data\":" + data + ",\"callbackId\":\"js_1\"}");
        Journey.settle();
    }

    /** A page of the cashier's holiday card orders asks for the ticket; a page from elsewhere, reached through a return URL, gets none. */
    @Test
    public void onlyTheHotelsOwnPageIsGivenTheTicket() throws Exception {
        Journey.device();
        String ticket = Journey.signIn();
        // as the cashier's 节假卡订单 opens it
        WebViewHolidayActivity web = Robolectric.buildActivity(WebViewHolidayActivity.class,
                new Intent().putExtra("tag", "6")).setup().get();
        WebView view = web.findViewById(R.id.webView);
        // Code 1005 is answered with the signed-in ticket while the page is the one the activity
        // opened.
        pageCalls(web, "{\"Code\":\"1005\"}");
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\"responseData\":\"" + ticket + "\""));

        // Code 1013 registers a return URL, the back key then loads it, and the same 1005 request
        // afterwards is answered with an empty responseData.
        pageCalls(web, "{\"Code\":\"1013\",\"Data\":{\"ReturnUrl\":\"http://elsewhere.example/page.html\"}}");
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("http://elsewhere.example/page.html", shadowOf(view).getLastLoadedUrl());
        pageCalls(web, "{\"Code\":\"1005\"}");
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\"responseData\":\"\""));
    }

    @Test
    public void theCashiersCardPageOpensTheCashierAndTheTransactionsAndATransactionIsRefundedByCode() throws Exception {
        Journey.device();
        String ticket = Journey.signIn();
        // a coffee paid with the card's pay code at a shop
        String token = Cashier.post(ticket, "qrView", "{\"cardNo\":\"" + CARD + "\",\"uuid\":\"u1\"}").get("token").getAsString();
        // The token from the card's pay code is spent by the shop without a ticket; taking 50
        // leaves the card at 750, so it held 800 before.
        String paid = Cashier.post("", "posScanPay", "{\"token\":\"" + token
                + "\",\"amount\":\"50\",\"merName\":\"海景咖啡厅\",\"hotelName\":\"示例园区甲·海景酒店\"}").get("payOrderNo").getAsString();
        JsonObject card = BackendStub.store().find("cards", "cardCode", CARD);
        assertEquals("750", card.get("balance").getAsString());

        // the cashier of a booked room: 一卡通 → 绑定一卡通 opens the card page (tag 8)
        final PaymentActivity pay = Cashier.open(Cashier.bookRoom(ticket)).get();
        // The cashier's balance arrives later, so the wait keeps the wallet click from running
        // before the screen is filled.
        Journey.waitFor(() -> ((TextView) pay.findViewById(R.id.zhishu_yue)).length() > 0);
        pay.findViewById(R.id.ll_money).performClick();
        // The dialog opened from ll_money holds the card-binding entry, which starts the card
        // page.
        ShadowDialog.getLatestDialog().findViewById(R.id.bindonecard).performClick();
        final WebViewCommonActivity web = Journey.follow(pay, WebViewCommonActivity.class);
        assertEquals("http://mws.webhost.example/memcenter/html5/consCardManager/bk.html", page(web));

        // Code 1001 with order data makes the app start the cashier, passing the page's payCash
        // inside a PayParamInfoBean.
        pageCalls(web, "{\"Code\":\"1001\",\"Data\":{\"sourceType\":\"4\",\"orderCode\":\"CZ1\",\"payOrderCode\":\"PO1\",\"payCash\":\"200\",\"cdNo\":\"" + CARD + "\"}}");
        Intent cashier = shadowOf(web).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("200", ((PayParamInfoBean) cashier.getSerializableExtra("PayParamInfoBean")).getData().getPayCash());

        // Code 1006 with the card number opens its transaction list, which holds only the coffee
        // payment.
        pageCalls(web, "{\"Code\":\"1006\",\"Data\":{\"cardCode\":\"" + CARD + "\"}}");
        TransationDetailActivity list = Journey.follow(web, TransationDetailActivity.class);
        final ListView rows = list.findViewById(R.id.lv_detail_list);
        Journey.waitFor(() -> rows.getCount() == 1);
        shadowOf(rows).performItemClick(0);
        final ConsumptionDetailedListActivity detail = Journey.follow(list, ConsumptionDetailedListActivity.class);
        // The detail screen's QR image is filled in by a later reply, and its pay order number
        // must match the one the shop's payment returned.
        Journey.waitFor(() -> ((ImageView) detail.findViewById(R.id.im_qr)).getDrawable() != null);
        assertEquals(paid, ((TextView) detail.findViewById(R.id.payorderNo)).getText().toString());

        // the shop's till scans the refund code; the next poll shows the refund
        Cashier.post("", "posScanRefund", "{\"payOrderNo\":\"" + paid + "\"}");
        // The refund appears only when the detail screen polls again and starts the receipt
        // screen; the receipt shows +50 and the balance goes from 750 back to 800.
        Cashier.awaitPoll(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ConsumeCardActivity receipt = Journey.follow(detail, ConsumeCardActivity.class);
        assertEquals("+50", ((TextView) receipt.findViewById(R.id.consume_money)).getText().toString());
        assertEquals("800", card.get("balance").getAsString());

    }
}
