/*
 * Drives the booking of a V客会 package under Robolectric against BackendStub. The path runs from
 * the vacation home through the package list, package detail and its calendar, to the guest form
 * and the cashier. The first test books a night, checks the order stored in the stub, and reopens
 * the package to see that night sold out. The second test checks the refusals: a sold-out day, a
 * second payer for rooms already taken, and a non-member. The helpers open the V客会 hotels, wait
 * for the package detail to load, choose the suite, tap calendar days with touch events placed at
 * computed cell centres, and fill and submit the guest form. Some assertions read static state the
 * calendar leaves in MapVo and DateUtil.
 */
package com.caldelix.mangrove.vclub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.PackageDetailActivity;
import com.caldelix.mangrove.activity.PaymentActivity;
import com.caldelix.mangrove.activity.PriceAllPackageActivity;
import com.caldelix.mangrove.activity.VFillCheckPeopleActivity;
import com.caldelix.mangrove.activity.VHotelSearchActivity;
import com.caldelix.mangrove.activity.VacationPlatformMainActivity;
import com.caldelix.mangrove.activity.WebViewCommonActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.entity.ProductShowInfo;
import com.caldelix.mangrove.view.calendarview.CalendarView;
import com.caldelix.mangrove.view.calendarview.util.DateUtil;
import com.caldelix.mangrovetreelibray.ioc.util.MapVo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;

/**
 * The V客会 tab of the vacation platform: a member books a resort hotel package for a night
 * and hands the order to the cashier; the package calendar shows the rooms that are left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class VClubBookingTest {

    /**
     * Tomorrow as of the run, so every date the tests use moves with the day they run; each test
     * gets a fresh instance and so recomputes it.
     */
    private final LocalDate night = LocalDate.now().plusDays(1);

    @Before
    public void setUp() {
        // Each test starts only after Journey.device and then Journey.signIn have run, in that
        // order.
        Journey.device();
        Journey.signIn();
    }

    @Test
    public void memberBooksTheLastRoomsOfANightAndTheCalendarShowsItSoldOut() {
        // Returns once the V客会 hotel entry has started a screen, which Journey.follow then takes
        // up.
        Activity vclub = openVClubHotels();
        VHotelSearchActivity search = Journey.follow(vclub, VHotelSearchActivity.class);
        final ListView packages = search.findViewById(R.id.lv_v_mangrove_hotel);
        // The hotel list loads asynchronously and must show three packages before its first child
        // is clicked.
        Journey.waitFor(() -> packages.getCount() == 3);
        packages.performItemClick(packages.getChildAt(0), 0, 0); // 海景两晚度假套餐

        PriceAllPackageActivity product = Journey.follow(search, PriceAllPackageActivity.class);
        // Opens the prepaid package detail and waits until its room types and first rates have
        // loaded.
        PackageDetailActivity detail = packageDetail(product);
        // the suite (two rooms a night, 2 V nights each): check in tomorrow, leave the day after, both rooms
        chooseSuite(detail);
        // The first tap picks check-in and the second picks check-out, one night apart.
        tap(detail, night);
        tap(detail, night.plusDays(1));
        ((ViewGroup) detail.findViewById(R.id.amount_view)).getChildAt(2).performClick();
        // Submits with the dates and room count chosen above.
        detail.findViewById(R.id.tv_buy_submit).performClick();

        final VFillCheckPeopleActivity guests = Journey.follow(detail, VFillCheckPeopleActivity.class);
        // Two rooms at 2 V nights each give a total of 4, shown in the form's total field.
        Journey.waitFor(() -> text(guests, R.id.tv_v_check_people_pay_total).equals("￥ 4晚"));
        pay(guests);
        // Paying is asynchronous, so the test waits until the form has started the next screen.
        Journey.waitFor(() -> shadowOf(guests).peekNextStartedActivity() != null);

        PaymentActivity cashier = Journey.follow(guests, PaymentActivity.class);
        // The newest order in the stub's store is the one this booking made.
        JsonObject order = lastOrder();
        assertEquals(order.get("orderCode").getAsString(), cashier.getIntent().getStringExtra("orderCode"));
        // One string checks the order type, product, room type, start date, room count, idx and
        // guest list together; idx must be 4, the same figure as the total shown above.
        assertEquals("3/P2001/RT3/" + night + "/2/4/[\"张三\"]", order.get("orderType").getAsString() + "/"
                + order.get("productCode").getAsString() + "/" + order.get("roomTypeCode").getAsString() + "/"
                + order.get("startDate").getAsString() + "/" + order.get("roomCount").getAsString() + "/"
                + order.get("idx").getAsString() + "/" + order.get("guestInfoList"));

        // back on the package, the night now shows no rooms left and can't be chosen
        product.findViewById(R.id.tv_prepaid).performClick();
        // Reopens the package detail from the same product screen, so the calendar loads its rates
        // again after the booking.
        PackageDetailActivity again = Journey.follow(product, PackageDetailActivity.class);
        loaded(again);
        chooseSuite(again);
        // MapVo holds the loaded rates keyed by date, and LocalDate.toString gives the ISO form
        // yyyy-MM-dd that the key must match.
        HashMap rate = (HashMap) MapVo.get(night.toString());
        // After both rooms are booked, the night's left count and status must both be 0.
        assertEquals("0/0", rate.get("leftCnt") + "/" + rate.get("status"));
        tap(again, night);
        // Tapping the sold-out night must leave no check-in date chosen in DateUtil.
        assertEquals("", DateUtil.start_date);
    }

    @Test
    public void nonMembersSoldOutNightsAndLostRoomsAreRefused() {
        // a night the package has no rooms for can't be chosen on the calendar
        Intent open = new Intent().putExtra("hotelCode", "H201").putExtra("productCode", "P2001")
                .putExtra("productName", "海景两晚度假套餐").putExtra("hotelAddress", "示例市滨海路1号");
        // Opened directly with the extras the product screen would pass.
        PackageDetailActivity detail = Robolectric.buildActivity(PackageDetailActivity.class, open).setup().get();
        loaded(detail);
        // The tap lands on a day with no rooms, so no date is chosen.
        tap(detail, LocalDate.now().plusDays(3)); // the seed's sold-out day of the sea-view room
        detail.findViewById(R.id.tv_buy_submit).performClick();
        // Submitting without dates must only toast.
        assertEquals("请选择入离日期后在进行支付", ShadowToast.getTextOfLatestToast());

        // two guests fill in the form for the suite's last two rooms; the one who pays second is refused
        ProductShowInfo stay = new ProductShowInfo();
        // Built by hand so the form opens without the calendar: one night, booking 2 rooms with a
        // maximum of 2.
        stay.setHotelCode("H201");
        stay.setProductCode("P2001");
        stay.setRoomTypeCode("RT3");
        stay.setProductName("海景两晚度假套餐");
        stay.setHotelAddress("示例市滨海路1号");
        stay.setStartDate(night.toString());
        stay.setEndDate(night.plusDays(1).toString());
        stay.setTotalNight("1");
        stay.setBookingRoomNumber(2);
        stay.setMaxBookingRoomNumber(2);
        Intent fill = new Intent().putExtra("productShowInfo", stay);
        // Both forms are built from the same intent before either pays, so both offer the same two
        // rooms.
        final VFillCheckPeopleActivity first = Robolectric.buildActivity(VFillCheckPeopleActivity.class, fill).setup().get();
        VFillCheckPeopleActivity second = Robolectric.buildActivity(VFillCheckPeopleActivity.class, fill).setup().get();
        // Lets both forms finish loading before the first one pays.
        Journey.settle();
        pay(first);
        Journey.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        // The first payer is sent to the cashier.
        assertEquals(PaymentActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        pay(second);
        // String.valueOf turns a missing toast into "null" instead of throwing, so the wait can
        // poll before any toast appears.
        Journey.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("已售完"));
        assertEquals(night + "已售完", ShadowToast.getTextOfLatestToast());
        // The refused payer starts no screen.
        assertEquals(null, shadowOf(second).getNextStartedActivity());

        // a non-member is sent to the V card purchase page
        for (JsonElement card : BackendStub.store().array("cards")) {
            // Setting validTime to 0 on every card makes the signed-in account a non-member on the
            // next opening.
            card.getAsJsonObject().addProperty("validTime", "0");
        }
        // The non-member's path now ends on a web page instead of the hotel list.
        WebViewCommonActivity page = Journey.follow(openVClubHotels(), WebViewCommonActivity.class);
        assertEquals("12", page.getIntent().getStringExtra("tag"));
        WebView web = page.findViewById(R.id.webView);
        // The web view must have loaded the card purchase page.
        assertEquals("http://mws.webhost.example/sellcard/html5/vcard/order/v_cardMembership.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The side menu's vacation platform, its V客会 tab, and the 红树林酒店 entry. */
    private static Activity openVClubHotels() {
        // Uses Journey.vacationHome to open the vacation home screen.
        final VacationPlatformMainActivity main = Journey.vacationHome();
        ((ViewGroup) main.mTabLayout.getChildAt(0)).getChildAt(2).performClick();
        // Lets the tab's content load before its hotel entry is clicked.
        Journey.settle();
        main.findViewById(R.id.tv_v_hsl).performClick();
        // The entry's action may be asynchronous, so the wait lasts until some screen has been
        // started; the caller then follows from main.
        Journey.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    private static PackageDetailActivity packageDetail(PriceAllPackageActivity product) {
        final RecyclerView sections = product.findViewById(R.id.rv_package);
        // The product's three sections must be there before the prepaid entry is clicked.
        Journey.waitFor(() -> sections.getAdapter().getItemCount() == 3);
        product.findViewById(R.id.tv_prepaid).performClick();
        PackageDetailActivity detail = Journey.follow(product, PackageDetailActivity.class);
        loaded(detail);
        return detail;
    }

    /** The room types are shown and the loading of the first one's rates is over. */
    private static void loaded(final PackageDetailActivity detail) {
        final ViewGroup tags = detail.findViewById(R.id.tb_product_tags);
        // Loading is only over once there is at least one room type tag and the progress dialog is
        // hidden; a check on the tags alone could pass before the rates arrive.
        Journey.waitFor(() -> tags.getChildCount() > 0 && !detail.progressDialog.isShowing());
    }

    private static void chooseSuite(PackageDetailActivity detail) {
        ViewGroup tags = detail.findViewById(R.id.tb_product_tags);
        // The second room type tag must be the suite, or the click below would pick the wrong
        // room.
        assertEquals("海景套房", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        // Choosing a room type loads its rates again, so the wait is repeated.
        loaded(detail);
    }

    /** Taps the day on the calendar, after paging to its month as a user swipes. */
    private static void tap(PackageDetailActivity detail, LocalDate day) {
        CalendarView calendar = detail.findViewById(R.id.calendarView);
        LocalDate today = LocalDate.now();
        ((ViewPager) calendar.findViewById(R.id.vp_calendar))
                .setCurrentItem((day.getYear() - today.getYear()) * 12 + day.getMonthValue() - today.getMonthValue());
        Journey.settle();
        View month = calendar.getView();
        // Monday to Sunday give 1 to 7, and % 7 turns Sunday into 0, so weeks start on Sunday; for
        // a month starting on Wednesday, day 10 is cell 3 + 10 - 1 = 12.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // Cells are taken as squares, a seventh of the month view's width, and the rows use the
        // same side.
        float side = month.getWidth() / 7f;
        float x = (cell % 7 + 0.5f) * side;
        // Cell 12 gives column 5 and row 1, so the touch lands at 5.5 and 1.5 sides, the centre of
        // the cell.
        float y = (cell / 7 + 0.5f) * side;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the view reads a tap.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the calendar's reaction to the tap run before the next step.
        Journey.settle();
    }

    private static void pay(VFillCheckPeopleActivity guests) {
        ((TextView) guests.findViewById(R.id.et_v_check_people_name)).setText("张三");
        ((TextView) guests.findViewById(R.id.et_v_check_people_phone)).setText("13800138000");
        // Submits with the guest name and phone just typed; the name becomes the order's guest
        // list.
        guests.findViewById(R.id.btn_v_check_people_pay).performClick();
    }

    private static String text(Activity screen, int id) {
        // The cast fails the test with a ClassCastException if the id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static JsonObject lastOrder() {
        JsonArray orders = BackendStub.store().array("orders");
        // Throws if the store holds no orders, since the index is then -1.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }
}
