/*
 * Drives the room order screens under Robolectric against the backend store, checking each screen
 * against what the store then holds. Each test seeds orders with booking, opens OrderActivity or
 * OrderDetailsActivity, and polls with Journey.waitFor until the list adapter or a view shows the
 * expected value. Between screen actions the tests edit stored order objects in place, so the next
 * load or action meets a server that disagrees with what the screen last showed. The helpers
 * rebuild list rows through the adapter, send touch gestures to the refresh layout and read dialog
 * texts.
 */
package com.caldelix.mangrove.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.OrderActivity;
import com.caldelix.mangrove.activity.OrderCommentActivity;
import com.caldelix.mangrove.activity.OrderDetailsActivity;
import com.caldelix.mangrove.activity.OrderUnsubscribeActivity;
import com.caldelix.mangrove.activity.OrderVDetailsActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.setting.EvaluateActivity;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.view.refreshlayout.SimpleRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Room orders: the list of the side menu's 订房订单 with its state filters, an order's details,
 * cancelling an unpaid order, the refund quote and refund of a paid one, and the comment of a
 * finished stay. The seed account has a finished stay (DD201705200001) and a cancelled order
 * (DD201704100001); an unpaid and a paid booking are put in the store as the booking leaves them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class RoomOrdersTest {

    /**
     * The finished seed order doubles as the template booking copies, so every seeded order
     * carries its remaining fields.
     */
    private static final String FINISHED = "DD201705200001";
    private static final String CANCELLED = "DD201704100001";
    /**
     * Format in which booking and the timeout case write createDate and effectiveTime into the
     * store.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Runs before each test, so each test's screens load the signed-in seed account's orders.
     */
    @Before
    public void setUp() {
        Journey.device();
        Journey.signIn();
    }

    @Test
    public void listsPagesFiltersAndOpensOrders() {
        // Ten bookings in all: 01 unpaid, 02 a paid V club stay (type "3"), and 03 to 10 paid
        // ordinary stays; with the two seed orders the account holds twelve.
        booking("DD209901010001", "1", "1", 10);
        booking("DD209901010002", "3", "3", 10);
        // %02d pads i, so i=3 gives "DD209901010003"; booking turns the last four digits into
        // minutes ago, which puts 01 first in the newest-first list.
        for (int i = 3; i <= 10; i++) {
            booking(String.format("DD2099010100%02d", i), "1", "3", 10);
        }
        OrderActivity list = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // the first page of ten, newest first; pulling up brings the next
        awaitRows(list, 10);
        // Row 0 is 01, booked one minute ago and the only unpaid order; its message follows from
        // the effectiveTime booking sets 30 minutes ahead.
        assertEquals("待支付", text(row(list, 0), R.id.order_item_paystate));
        assertEquals("请在30分钟内完成支付", text(row(list, 0), R.id.pay_message));
        ListView view = list.findViewById(R.id.order_listview);
        // Stops once the list can't scroll further down or after 50 steps; the 20 ms idle after
        // each 100 px step lets the list lay out before the next check.
        for (int i = 0; i < 50 && view.canScrollVertically(1); i++) {
            // scrolled to the end first
            view.scrollListBy(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A negative dy draws the finger up, which loads the second page: the two seed orders,
        // older than every booking, land at 10 and 11.
        pull(list, -600);
        awaitRows(list, 12);
        assertEquals(FINISHED, code(list, 10));
        assertEquals("已成交", text(row(list, 10), R.id.order_item_paystate));
        assertEquals("订单已取消", text(row(list, 11), R.id.order_item_paystate));

        ((View) list.findViewById(R.id.order_waitpay)).performClick();
        // Only 01 has status "1", so the unpaid filter shows one row.
        awaitRows(list, 1);
        assertEquals("DD209901010001", code(list, 0));
        // pulling down loads the filter again
        stored("DD209901010001").addProperty("status", "7");
        // With 01 now at status "7" the reload finds no unpaid order, and the screen both toasts
        // and empties the adapter.
        pull(list, 600);
        Journey.waitFor(() -> "此状态没有订单!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, view.getAdapter().getCount());

        // each tab lists the orders of the state it is named for
        tab(list, "已确认").performClick();
        // Nine rows: 02 through 10 all have status "3"; 02, booked two minutes ago, heads the tab.
        awaitRows(list, 9);
        assertEquals("酒店已接单", text(row(list, 0), R.id.order_item_paystate));
        tab(list, "已完成").performClick();
        // Only the finished seed order falls under this tab.
        awaitRows(list, 1);
        assertEquals(FINISHED, code(list, 0));

        ((View) list.findViewById(R.id.order_all)).performClick();
        // Back to all orders the list shows the first page of ten again.
        awaitRows(list, 10);
        // Position 2 is 03, after 01 and 02 in newest-first order.
        shadowOf((ListView) list.findViewById(R.id.order_listview)).performItemClick(2);
        OrderDetailsActivity details = Journey.follow(list, OrderDetailsActivity.class);
        await(details, R.id.order_number, "DD209901010003");
        assertEquals("酒店已接单", text(details, R.id.order_state));
        assertEquals("1376点", text(details, R.id.order_paymoney));
        // the guests were taken off meanwhile: back on the screen, it lists none
        final ListView guests = details.findViewById(R.id.order_list_name);
        // The copied template lists one guest.
        assertEquals(1, guests.getAdapter().getCount());
        stored("DD209901010003").add("guestInfoList", new JsonArray());
        // Calling onStart again makes the screen fetch the order afresh; with the emptied list it
        // drops the adapter rather than showing an empty one, hence the wait for null.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(details);
        Journey.waitFor(() -> guests.getAdapter() == null);

        // a V club stay ("3") opens its own details screen
        shadowOf((ListView) list.findViewById(R.id.order_listview)).performItemClick(1);
        OrderVDetailsActivity vDetails = Journey.follow(list, OrderVDetailsActivity.class);
        assertEquals("DD209901010002", vDetails.getIntent().getStringExtra("orderCode"));
    }

    @Test
    public void cancelsAnUnpaidOrder() {
        booking("DD209901010001", "1", "1", 10);
        OrderActivity list = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // Three rows: the one booking plus the two seed orders.
        awaitRows(list, 3);
        View row = row(list, 0);
        assertEquals("待支付", text(row, R.id.order_item_paystate));

        // The cancel button sits in the row rebuilt by row, which is wired to the same handler as
        // the one on screen.
        row.findViewById(R.id.bt_order_item_cancellorder).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要取消订单吗？", text(confirm.findViewById(R.id.dialog_order_title)));
        confirm.findViewById(R.id.tv_dia_yes).performClick();

        // awaitText rebuilds row 0 on each poll, so it sees the state once the list reloads after
        // the cancel.
        awaitText(list, 0, "订单已取消");
        // The store records status "7", the same value the listing test writes to take an order
        // out of the unpaid filter.
        assertEquals("7", stored("DD209901010001").get("status").getAsString());
    }

    @Test
    public void refundsAPaidOrderByTheHotelsRule() {
        // paid with index points, arriving tomorrow: inside H201's two days, so the first night is kept
        booking("DD209901010002", "1", "3", 1);
        JsonObject account = BackendStub.store().account(Journey.ACCOUNT);
        // Balance before the refund, so the credit can be checked as a difference.
        int points = account.get("rechargeIdx").getAsInt();
        // Opened straight with the order code extra, as the list does when a row is tapped.
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new android.content.Intent().putExtra("orderCode", "DD209901010002")).setup().get();
        await(details, R.id.order_state, "酒店已接单");

        details.findViewById(R.id.bt_details_sendback).performClick();
        // Waits for a dialog that has a message view, since the quote arrives from the server
        // after the tap.
        Journey.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dia_message) != null);
        Dialog quote = ShadowDialog.getLatestDialog();
        assertEquals("订单支付金额1376点,您现在申请退款,属于酒店退订规则的以下条款：入住前2天内退订，扣除首晚房费",
                text(quote.findViewById(R.id.tv_dia_message)));
        quote.findViewById(R.id.tv_dia_yes).performClick();

        // Accepting the quote closes the details screen and starts the refund result screen.
        Journey.waitFor(details::isFinishing);
        OrderUnsubscribeActivity done = Journey.follow(details, OrderUnsubscribeActivity.class);
        // Refund 688 of the 1376 paid, so 688 is kept: 1376 - 688 = 688, the first of the stay's
        // two nights.
        await(done, R.id.frund_money, "688点");
        assertEquals("688.00点", text(done, R.id.deduct_money));
        JsonObject order = stored("DD209901010002");
        // The store moves the order to status "6" and records the refunded amount.
        assertEquals("6", order.get("status").getAsString());
        assertEquals("688", order.get("refundPrice").getAsString());
        // The refund goes back to the account's rechargeIdx points.
        assertEquals(points + 688, account.get("rechargeIdx").getAsInt());
    }

    @Test
    public void commentsAFinishedStay() {
        OrderActivity list = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // With no bookings seeded only the two seed orders show, and the finished one is row 0.
        awaitRows(list, 2);
        row(list, 0).findViewById(R.id.bt_order_item_review).performClick();
        OrderCommentActivity entry = Journey.follow(list, OrderCommentActivity.class);
        // OrderCommentActivity finishes itself on the way to the evaluation form.
        Journey.waitFor(entry::isFinishing);
        EvaluateActivity form = Journey.follow(entry, EvaluateActivity.class);

        int[] bars = {R.id.rat_answer_description, R.id.rat_cost_performance, R.id.rat_service,
                R.id.rat_environment, R.id.rat_comfort_level, R.id.rat_comprehensive_evaluation};
        // Alternates 5 and 4: description, service and comfort level get 5; cost performance,
        // environment and comprehensive get 4.
        for (int i = 0; i < bars.length; i++) {
            ((RatingBar) form.findViewById(bars[i])).setRating(i % 2 == 0 ? 5 : 4);
        }
        ((TextView) form.findViewById(R.id.et_evaluate_text)).setText("海景很好，早餐丰富");
        form.findViewById(R.id.btn_right).performClick();

        // Submitting stores the answers as a comment object on the finished order.
        Journey.waitFor(() -> stored(FINISHED).has("comment"));
        JsonObject comment = stored(FINISHED).getAsJsonObject("comment");
        // The description comes back as "5.0" while the other ratings read as whole numbers.
        assertEquals("5.0", comment.get("description").getAsString());
        assertEquals("4", comment.get("costPerfomance").getAsString());
        assertEquals("4", comment.get("allEvaluate").getAsString());
        assertEquals("海景很好，早餐丰富", comment.get("remark").getAsString());
        // evaluateFlag on the finished order still reads "0" after the comment.
        assertEquals("0", stored(FINISHED).get("evaluateFlag").getAsString());
    }

    @Test
    public void refusedActionsShowTheServersReason() {
        // cancelling an order that was cancelled meanwhile (the screen still shows it unpaid)
        booking("DD209901010001", "1", "1", 10);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new android.content.Intent().putExtra("orderCode", "DD209901010001")).setup().get();
        await(details, R.id.order_state, "待支付");
        // The store now says cancelled while the screen still shows the order unpaid.
        stored("DD209901010001").addProperty("status", "7");
        details.findViewById(R.id.bt_details_cancellorder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dia_yes).performClick();
        // The server's refusal text appears in an error dialog and the screen stays open.
        assertEquals("该订单已取消，请勿重复操作", awaitError());
        assertFalse(details.isFinishing());

        // paying an order whose time to pay ran out while the screen was open
        booking("DD209901010003", "1", "1", 10);
        OrderDetailsActivity late = Robolectric.buildActivity(OrderDetailsActivity.class,
                new android.content.Intent().putExtra("orderCode", "DD209901010003")).setup().get();
        await(late, R.id.order_state, "待支付");
        // effectiveTime one minute in the past makes the server refuse payment as timed out.
        stored("DD209901010003").addProperty("effectiveTime", LocalDateTime.now().minusMinutes(1).format(TIME));
        late.findViewById(R.id.bt_details_gopay).performClick();
        assertEquals("订单已超时关闭", awaitError());
        // No pay screen is started after the refusal.
        assertTrue(shadowOf(late).getNextStartedActivity() == null);
    }

    // ---- helpers ----

    /** A room order of the seed account as a booking leaves it: 1 unpaid, 3 paid with index points. */
    private static void booking(String code, String type, String status, int daysAhead) {
        // deepCopy keeps the finished seed order itself unchanged while its fields are
        // overwritten.
        JsonObject order = stored(FINISHED).deepCopy();
        LocalDate start = LocalDate.now().plusDays(daysAhead);
        LocalDateTime now = LocalDateTime.now();
        order.addProperty("orderCode", code);
        order.addProperty("orderType", type);
        order.addProperty("status", status);
        order.addProperty("evaluateFlag", "0");
        order.addProperty("startDate", start.toString());
        // Every booking covers two nights from its start date.
        order.addProperty("endDate", start.plusDays(2).toString());
        // booked a few minutes ago, the lower code the later
        order.addProperty("createDate", now.minusMinutes(Integer.parseInt(code.substring(10))).format(TIME));
        order.addProperty("effectiveTime", now.plusMinutes(30).format(TIME));
        // Unpaid bookings drop the payment fields the finished template carries, so no payment
        // shows for them.
        if ("1".equals(status)) {
            order.addProperty("payStatus", "0");
            order.addProperty("payType", "");
            order.addProperty("amount", "0");
            order.remove("paySource");
            order.remove("payOrderNo");
        }
        // Appended to the store's orders, where the stubbed backend serves it from the next
        // request on.
        BackendStub.store().array("orders").add(order);
    }

    /**
     * Returns the order held in the store; the tests edit it in place to change what the server
     * answers next.
     */
    private static JsonObject stored(String code) {
        return BackendStub.store().find("orders", "orderCode", code);
    }

    private static void awaitRows(final OrderActivity list, final int count) {
        final ListView view = list.findViewById(R.id.order_listview);
        // A missing adapter counts as not loaded yet; the count must match exactly, so a page
        // still filling keeps the wait going.
        Journey.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
    }

    private static void awaitText(final OrderActivity list, final int position, final String state) {
        Journey.waitFor(() -> state.equals(text(row(list, position), R.id.order_item_paystate)));
    }

    private static View row(OrderActivity list, int position) {
        ListView view = list.findViewById(R.id.order_listview);
        // getView with no view to reuse builds a fresh row from the adapter's current data,
        // whether or not it is on screen.
        return view.getAdapter().getView(position, null, view);
    }

    /** The filter tab with this label. */
    private static View tab(OrderActivity list, String label) {
        RadioGroup tabs = list.findViewById(R.id.order_group);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (label.equals(text(tabs.getChildAt(i)))) {
                return tabs.getChildAt(i);
            }
        }
        // A label matching no tab fails the test, naming the label.
        throw new AssertionError(label);
    }

    private static Object code(OrderActivity list, int position) {
        // The adapter's items are maps of the order's fields.
        return ((Map<?, ?>) ((ListView) list.findViewById(R.id.order_listview)).getAdapter().getItem(position)).get("orderCode");
    }

    /** A finger drawn down (dy > 0) or up over the list. */
    private static void pull(OrderActivity list, float dy) {
        SimpleRefreshLayout layout = list.findViewById(R.id.simple_refresh);
        long t = SystemClock.uptimeMillis();
        // Down at y 700, then two moves, halfway and the full dy, 20 ms apart, and up: dy -600
        // passes y 400 and ends at 100.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 700 + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 700 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 700 + dy, 0));
    }

    private static void await(final Activity screen, final int id, final String value) {
        Journey.waitFor(() -> value.equals(text(screen, id)));
    }

    /** The text of the error dialog the screen shows (the part after the code). */
    private static String awaitError() {
        // Waits until the latest dialog is a showing SweetAlertDialog, since the refusal arrives
        // after the server answers.
        Journey.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getmContentTextView().getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        // Throws ClassCastException if the view isn't a TextView, and NullPointerException if the
        // id isn't found.
        return ((TextView) view).getText().toString();
    }
}
