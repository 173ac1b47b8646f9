package com.caldelix.mangrove.pay;

import android.content.Intent;
import android.widget.EditText;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.PaymentActivity;
import com.caldelix.mangrove.backend.BackendStub;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import android.app.Activity;

/** What the cashier and card tests share: calls to the backend as others make them, a booked room, the cashier. */
public final class Cashier {

    private Cashier() {
    }

    /** A call to the backend stand-in as another client makes it (the booking screens, the shop's till). */
    public static JsonObject post(String ticket, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendStub.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty(BackendStub.TICKET_HEADER, ticket);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        JsonObject body = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        body.addProperty("status", c.getHeaderField("mymhotel-status"));
        return body;
    }

    /** One Saturday night in a sea-view room, at least three days from now (the weekend rate), booked as the booking screen books it; its order code. */
    public static String bookRoom(String ticket) throws IOException {
        LocalDate day = LocalDate.now().plusDays(3).with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
        return post(ticket, "createTraditionOrder", "{\"hotelCode\":\"H201\",\"productCode\":\"RT1\",\"startDate\":\"" + day
                + "\",\"endDate\":\"" + day.plusDays(1) + "\",\"roomCount\":\"1\",\"guestInfoList\":[\"示例会员\"],"
                + "\"telephone\":\"" + Journey.ACCOUNT + "\"}").get("orderCode").getAsString();
    }

    /** The cashier as the booking screen opens it for a new order. */
    public static ActivityController<PaymentActivity> open(String orderCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("orderCode", orderCode);
        intent.putExtra("sourceType", "1");
        intent.putExtra("wherefrom", "TransactionChackInActivity");
        intent.putExtra("to_payment", "from_payment");
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup();
    }

    /** Types into a field of the screen. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the six digits of the pay password into the pay page. */
    public static void payPassword(Activity payPage, String password) {
        type(payPage, R.id.MyEditText, password);
    }

    /** Waits (up to 15 s) for what a screen polling every 10 s brings. */
    public static void awaitPoll(Journey.Condition condition) {
        for (int i = 0; i < 30 && !condition.met(); i++) {
            Journey.settle();
        }
        Journey.waitFor(condition);
    }
}
