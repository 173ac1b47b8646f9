/*
 * Drives the hotel screen's booking tab end to end under Robolectric, checking both what the
 * screens show and what the stub backend stores as orders, guests and cards. Each test starts from
 * a signed-in device whose local guest cache setUp has emptied. It then opens the tab through
 * bookingTab, which stores the hotel screen in a field that openCalendar and the follow calls
 * read. Forms opened for a result hand it back through back. Replies and layout arrive only as the
 * main looper's clock advances, so every step waits through settle or a Journey wait. Expected
 * prices are recomputed from the seeded nightly rate by rate.
 */
package com.caldelix.mangrove.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.AccurateChackInActivity;
import com.caldelix.mangrove.activity.CalendarActivity;
import com.caldelix.mangrove.activity.CheckinPeopleActivity;
import com.caldelix.mangrove.activity.CheckinPeopleEditActivity;
import com.caldelix.mangrove.activity.HotelReservationActivity;
import com.caldelix.mangrove.activity.MoreDemandActivity;
import com.caldelix.mangrove.activity.PaymentActivity;
import com.caldelix.mangrove.activity.TransactionChackInActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.db.dao.CustomerDao;
import com.caldelix.mangrove.db.model.Customer;
import com.caldelix.mangrove.fragment.RoomReservationFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Booking a room from the hotel screen's 客房预订 tab: an exact room picked on the floor plan, a room
 * type, the guest list, and the bookings the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomBookingTest {

    /** 海景大床房 (RT1) of H201: 688 a night, Friday and Saturday nights 1.3 times that (seed). */
    private static final int RT1_RATE = 688;

    /**
     * Set by each call of bookingTab and read by openCalendar and by the tests' follow calls as
     * the screen that starts the next one; a second bookingTab call, as in the refusal test,
     * replaces it.
     */
    private HotelReservationActivity hotel;

    @Before
    public void setUp() {
        // Runs before each test, so every screen built below belongs to a signed-in account.
        Journey.device();
        Journey.signIn();
        // a fresh install: no guests cached on the phone yet
        CustomerDao customers = new CustomerDao();
        // Emptying the local guest cache leaves the guest list showing only what the server
        // returns, which is why pickGuest can wait for exactly one row and the guest test for
        // exactly one name.
        for (Customer customer : customers.findAll()) {
            customers.delete(customer);
        }
    }

    @Test
    public void exactRoomPickedOnTheFloorPlanIsOrderedForTheChosenNights() {
        View tab = bookingTab(1);
        // dates: in three days, two nights
        Calendar in = Calendar.getInstance();
        in.add(Calendar.DATE, 3);
        Calendar out = (Calendar) in.clone();
        out.add(Calendar.DATE, 2);
        CalendarActivity calendar = openCalendar(tab);
        // The first click sets the check-in day and the second the check-out day; out is two days
        // after in, so two nights are booked.
        day(calendar, in).performClick();
        day(calendar, out).performClick();
        calendar.findViewById(R.id.btn_submit).performClick();
        // The calendar hands its chosen days to the hotel screen only through its result, so
        // without back the tab would keep its default dates.
        back(hotel, calendar);
        // 1号楼 1层 from the floor picker, then a free room on its plan
        tab.findViewById(R.id.rl_selectRoom).performClick();
        ExpandableListView floors = (ExpandableListView) shownDialog().findViewById(R.id.el_building);
        floors.performItemClick(floors.getChildAt(1), 1, floors.getItemIdAtPosition(1));
        final View plan = tab.findViewById(R.id.drawView);
        // The floor plan is drawn only after its rooms load, so freeRoom stays null until a green
        // room appears; a tap made earlier would land on an empty view.
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return freeRoom(plan) != null;
            }
        });
        tapAt(plan, freeRoom(plan));
        final ExpandableListView rooms = (ExpandableListView) tab.findViewById(android.R.id.list);
        // The tap fills the list with the picked room: one group plus its room row make two child
        // views, and the room row at index 1 carries the book button.
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return rooms.getExpandableListAdapter().getGroupCount() == 1 && rooms.getChildCount() == 2;
            }
        });
        assertEquals("1号楼-1层-1101", text(rooms.getChildAt(1), R.id.room_number));
        rooms.getChildAt(1).findViewById(R.id.book_btn).performClick();

        final AccurateChackInActivity form = Journey.follow(hotel, AccurateChackInActivity.class);
        // the guest from the account's guest list, an extra request, the phone
        pickGuest(form);
        form.findViewById(R.id.ll_more).performClick();
        MoreDemandActivity more = Journey.follow(form, MoreDemandActivity.class);
        ((TextView) more.findViewById(R.id.et_more_demand)).setText("高楼层");
        more.findViewById(R.id.btn_right).performClick();
        back(form, more);
        ((TextView) form.findViewById(R.id.et_checkin_phone)).setText("13912345678");
        // Sending tries to lock the room, and the server's answer comes back as a dialog titled
        // with the outcome; only the dialog's confirm button moves on to the cashier.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("锁房成功", dialogTitle());
        shownDialog().findViewById(R.id.sweet_confirm).performClick();
        // settle lets the confirm's follow-up run, so the cashier has been started before follow
        // looks for it.
        settle();

        final PaymentActivity cashier = Journey.follow(form, PaymentActivity.class);
        // The stub stores orders in the order they are made, so the order just made is the last
        // one.
        JsonObject order = lastOrder();
        // Only the nights of in and the day after are charged, never the check-out day: a Thursday
        // check-in gives 688 + round(688 × 1.3) = 688 + 894 = 1582, and a Friday check-in gives
        // 894 + 894 = 1788.
        int total = rate(in) + rate(next(in));
        assertEquals("1101", order.get("roomCode").getAsString());
        // Both dates go through day(Calendar), so the comparison is between zero-padded
        // year-month-day strings joined with a slash.
        assertEquals(day(in) + "/" + day(out), order.get("startDate").getAsString() + "/" + order.get("endDate").getAsString());
        assertEquals("[\"李四\"]", order.get("guestInfoList").toString());
        assertEquals("高楼层", order.get("remark").getAsString());
        assertEquals(String.valueOf(total), order.get("idx").getAsString());
        assertEquals(order.get("orderCode").getAsString(), cashier.getIntent().getStringExtra("orderCode"));
        // the cashier shows the order and asks for its amount
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return !text(cashier.getWindow().getDecorView(), R.id.tv_zhishupay).isEmpty();
            }
        });
        // The cashier's amount is filled in by a later reply, so the wait on tv_zhishupay comes
        // before the order code and the amount are read.
        assertEquals(order.get("orderCode").getAsString(), text(cashier.getWindow().getDecorView(), R.id.order_code));
        assertEquals(String.valueOf(total), text(cashier.getWindow().getDecorView(), R.id.tv_zhishupay));
    }

    /**
     * With only a check-in day clicked, submitting still gives a one-night stay: the tab's tags
     * hold that day and the next, both in the day(Calendar) form.
     */
    @Test
    public void aSingleDayPickedInTheCalendarIsTheCheckInDay() {
        View tab = bookingTab(1);
        Calendar in = Calendar.getInstance();
        in.add(Calendar.DATE, 3);
        CalendarActivity calendar = openCalendar(tab);
        day(calendar, in).performClick();
        calendar.findViewById(R.id.btn_submit).performClick();
        back(hotel, calendar);
        assertEquals(day(in), tab.findViewById(R.id.tv_startdate).getTag());
        assertEquals(day(next(in)), tab.findViewById(R.id.tv_enddate).getTag());
    }

    @Test
    public void roomTypeIsOrderedForOneRoomWithAPickedGuest() {
        // Child 2 of the list that roomTypes returns is the opened product row, so its book button
        // orders a room type rather than an exact room and leads to the transaction form.
        roomTypes(bookingTab(1)).getChildAt(2).findViewById(R.id.book_btn).performClick();

        TransactionChackInActivity form = Journey.follow(hotel, TransactionChackInActivity.class);
        pickGuest(form);
        // The room count is left at its default, and the stored order records one room.
        order(form);
        JsonObject order = lastOrder();
        assertEquals("1", order.get("roomCount").getAsString());
        assertEquals("[\"李四\"]", order.get("guestInfoList").toString());
    }

    @Test
    public void roomTypeIsOrderedForTwoRoomsWithAGuestEach() {
        roomTypes(bookingTab(1)).getChildAt(2).findViewById(R.id.book_btn).performClick();

        TransactionChackInActivity form = Journey.follow(hotel, TransactionChackInActivity.class);
        form.findViewById(R.id.ll_roomcount_layout).performClick();
        // Choosing 2 among the room-count tags adds one guest row to peaple_layout for the second
        // room, while the first room's guest stays in the main name field.
        tap(form.findViewById(R.id.room_number_tags), "2");
        // the first room's guest in 入住人, the second's in the row added for it
        ((TextView) form.findViewById(R.id.et_checkin_name)).setText("李四");
        ((TextView) ((ViewGroup) form.findViewById(R.id.peaple_layout)).getChildAt(0)).setText("王五");
        PaymentActivity cashier = order(form);
        JsonObject order = lastOrder();
        // Two rooms for one night from tonight: on a weekday 2 × 688 = 1376, on a Friday or
        // Saturday 2 × 894 = 1788; the cashier receives the same sum with two decimals, such as
        // 1376.00.
        int total = 2 * rate(Calendar.getInstance());
        assertEquals("RT1", order.get("roomTypeCode").getAsString());
        assertEquals("2", order.get("roomCount").getAsString());
        assertEquals("[\"李四\",\"王五\"]", order.get("guestInfoList").toString());
        assertEquals(String.valueOf(total), order.get("totalMoney").getAsString());
        assertEquals(order.get("orderCode").getAsString(), cashier.getIntent().getStringExtra("orderCode"));
        assertEquals(total + ".00", cashier.getIntent().getStringExtra("totalPrice"));
    }

    @Test
    public void roomTypeIsOrderedForOneRoomAfterTwoWereChosen() {
        roomTypes(bookingTab(1)).getChildAt(2).findViewById(R.id.book_btn).performClick();

        TransactionChackInActivity form = Journey.follow(hotel, TransactionChackInActivity.class);
        form.findViewById(R.id.ll_roomcount_layout).performClick();
        tap(form.findViewById(R.id.room_number_tags), "2");
        // back to one room: the second room's guest row goes away
        form.findViewById(R.id.ll_roomcount_layout).performClick();
        tap(form.findViewById(R.id.room_number_tags), "1");
        ((TextView) form.findViewById(R.id.et_checkin_name)).setText("李四");
        order(form);
        JsonObject order = lastOrder();
        // Only one name reaches the server, so the removed row leaves nothing behind in
        // guestInfoList.
        assertEquals("1", order.get("roomCount").getAsString());
        assertEquals("[\"李四\"]", order.get("guestInfoList").toString());
    }

    @Test
    public void guestsComeFromTheAccountAndAreAddedEditedAndDeleted() {
        // The guest list is built directly with a room count of one, as a form would start it,
        // without going through a booking.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CheckinPeopleActivity.class);
        start.putExtra("roomCount", 1);
        CheckinPeopleActivity people = Robolectric.buildActivity(CheckinPeopleActivity.class, start).setup().get();
        final ListView list = (ListView) people.findViewById(R.id.lv_peoples);
        // The account's only guest comes from the server, and because setUp emptied the local
        // cache the list shows just that one.
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return names(list).equals("[李四]");
            }
        });
        ((TextView) people.findViewById(R.id.ed_customer_name)).setText("王五");
        people.findViewById(R.id.btn_add).performClick();
        // Adding a guest goes through a reply, so the second row appears only later.
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return list.getChildCount() == 2;
            }
        });
        // the newest first: rename 王五
        assertEquals("[王五, 李四]", names(list));
        // Clicking im_select on a row opens that guest in the edit screen.
        list.getChildAt(0).findViewById(R.id.im_select).performClick();
        CheckinPeopleEditActivity edit = Journey.follow(people, CheckinPeopleEditActivity.class);
        ((TextView) edit.findViewById(R.id.ed_customer_name)).setText("王小五");
        edit.findViewById(R.id.btn_submit).performClick();
        // The edit screen finishes only once the change is accepted, so waiting for isFinishing
        // also waits for the save.
        Journey.waitWithClock(edit::isFinishing);
        back(people, edit);
        // delete 李四
        list.getChildAt(1).findViewById(R.id.im_select).performClick();
        CheckinPeopleEditActivity delete = Journey.follow(people, CheckinPeopleEditActivity.class);
        // Menu item 0 of the edit screen asks to delete, and the confirm button of the dialog it
        // shows carries the deletion out.
        shadowOf(delete).clickMenuItem(0);
        shownDialog().findViewById(R.id.sweet_confirm).performClick();
        Journey.waitWithClock(delete::isFinishing);
        back(people, delete);

        // After both changes the same single guest must appear in three places: the list, the stub
        // server's customers and the local cache, so the cache has to follow every server change.
        settle();
        assertEquals("[王小五]", names(list));
        List<String> stored = new ArrayList<>();
        for (JsonElement e : BackendStub.store().array("customers")) {
            stored.add(e.getAsJsonObject().get("name").getAsString());
        }
        assertEquals("[王小五]", stored.toString());
        assertEquals("王小五", new CustomerDao().findAll().get(0).getName());
        assertEquals(1, new CustomerDao().findAll().size());

        // a guest deleted elsewhere meanwhile: the server refuses the edit and nothing changes here
        BackendStub.store().array("customers").remove(0);
        list.getChildAt(0).findViewById(R.id.im_select).performClick();
        final CheckinPeopleEditActivity refused = Journey.follow(people, CheckinPeopleEditActivity.class);
        ((TextView) refused.findViewById(R.id.ed_customer_name)).setText("王五五");
        refused.findViewById(R.id.btn_submit).performClick();
        // The refusal shows up only as a toast: the edit screen stays open and the local name
        // keeps its earlier value.
        Journey.waitWithClock(() -> "入住人不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        assertEquals("王小五", new CustomerDao().findAll().get(0).getName());
    }

    @Test
    public void theSameRoomForTheSameNightsAndAFrozenVCardAreRefused() {
        // 1101 for tonight, booked from the recommended rooms, then booked again from the same list
        View tab = bookingTab(1);
        // With no dates picked, child 1 of the recommended list is room 1101, which both forms
        // below book.
        final ExpandableListView rooms = (ExpandableListView) tab.findViewById(android.R.id.list);
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return rooms.getChildCount() > 1;
            }
        });
        assertEquals("1号楼-1层-1101", text(rooms.getChildAt(1), R.id.room_number));
        rooms.getChildAt(1).findViewById(R.id.book_btn).performClick();
        AccurateChackInActivity first = Journey.follow(hotel, AccurateChackInActivity.class);
        lockAs(first, "李四");
        assertEquals("锁房成功", dialogTitle());
        // The same list row is used again, so the second form asks for the same room and nights;
        // only the guest differs.
        rooms.getChildAt(1).findViewById(R.id.book_btn).performClick();
        AccurateChackInActivity second = Journey.follow(hotel, AccurateChackInActivity.class);
        lockAs(second, "王五");
        assertEquals("锁房失败", dialogTitle());
        assertEquals("该房间所选日期已被预订，请选择其他房间", text(shownDialog().getWindow().getDecorView(), R.id.sweet_content));
        shownDialog().findViewById(R.id.sweet_confirm).performClick();
        // Confirming the refusal dialog closes the second form instead of leading to a cashier.
        settle();
        assertTrue(second.isFinishing());
        // Counting the stored orders for 1101 shows that the refused lock left no second order
        // behind.
        int held = 0;
        for (JsonElement e : BackendStub.store().array("orders")) {
            held += "1101".equals(e.getAsJsonObject().get("roomCode").getAsString()) ? 1 : 0;
        }
        assertEquals(1, held);

        // a V-club booking (fromType 2) with the V card frozen is stopped before the order form
        for (JsonElement e : BackendStub.store().array("cards")) {
            // Every stored card of kind vcard gets cardStatus 1, which the app then reports as a
            // frozen card.
            if ("vcard".equals(e.getAsJsonObject().get("kind").getAsString())) {
                e.getAsJsonObject().addProperty("cardStatus", "1");
            }
        }
        // bookingTab(2) builds a fresh hotel screen with fromType 2 and replaces the field, so the
        // final check looks at that screen's started activities.
        roomTypes(bookingTab(2)).getChildAt(2).findViewById(R.id.book_btn).performClick();
        assertEquals("您的v客会卡冻结中，当前无法支付", dialogTitle());
        assertNull(shadowOf(hotel).getNextStartedActivity());
    }

    /** The hotel screen of H201 as the hotel lists open it, on its 客房预订 tab; the tab's view. */
    private View bookingTab(int fromType) {
        // The hotel code and fromType travel as extras, and the wait covers the time until the tab
        // label has been laid out and can be tapped.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HotelReservationActivity.class);
        start.putExtra("hotelCode", "H201");
        start.putExtra("fromType", fromType);
        hotel = Robolectric.buildActivity(HotelReservationActivity.class, start).setup().get();
        final View screen = hotel.getWindow().getDecorView();
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return find(screen, "客房预订") != null;
            }
        });
        tap(screen, "客房预订");
        // The tab's content lives in a RoomReservationFragment; returning its view keeps later
        // lookups inside the tab, and a missing fragment fails the test at once.
        for (Fragment page : hotel.getSupportFragmentManager().getFragments()) {
            if (page instanceof RoomReservationFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no booking tab");
    }

    /** The tab's 房型预订 list with its first room type, 海景大床房, opened on its product. */
    private static ExpandableListView roomTypes(View tab) {
        // Child 1 is the first room type; clicking it as an item expands it, and waiting for child
        // 2 makes sure its product row is laid out before callers press its book button.
        tap(tab, "房型预订");
        final ExpandableListView types = (ExpandableListView) tab.findViewById(android.R.id.list);
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return types.getChildCount() > 1 && "海景大床房".equals(text(types.getChildAt(1), R.id.roomTypeName));
            }
        });
        types.performItemClick(types.getChildAt(1), 1, types.getItemIdAtPosition(1));
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return types.getChildCount() > 2 && "海景大床房(双早)".equals(text(types.getChildAt(2), R.id.roomTypeName));
            }
        });
        return types;
    }

    /** The account's guest (李四) picked from the guest list that the form's 入住人 opens. */
    private static void pickGuest(Activity form) {
        // The guest list opens for a result; exactly one row is expected because setUp emptied the
        // local cache, and btn_right hands the selection back through back.
        form.findViewById(R.id.iv_checkin_name).performClick();
        final CheckinPeopleActivity people = Journey.follow(form, CheckinPeopleActivity.class);
        final ListView list = (ListView) people.findViewById(R.id.lv_peoples);
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return list.getChildCount() == 1;
            }
        });
        list.performItemClick(list.getChildAt(0), 0, 0);
        // settle lets the row's selection take effect before it is confirmed.
        settle();
        people.findViewById(R.id.btn_right).performClick();
        back(form, people);
    }

    /** Sends the room-type form with a phone; the cashier it opens once the order is made. */
    private static PaymentActivity order(TransactionChackInActivity form) {
        ((TextView) form.findViewById(R.id.et_checkin_phone)).setText("13912345678");
        // Once the form finishes, the server has made the order, so the cashier has been started
        // by the time follow looks for it.
        form.findViewById(R.id.btn_submit).performClick();
        Journey.waitWithClock(form::isFinishing);
        return Journey.follow(form, PaymentActivity.class);
    }

    /** Fills the exact-room form with a guest and a phone and sends it. */
    private void lockAs(AccurateChackInActivity form, String guest) {
        ((TextView) form.findViewById(R.id.et_checkin_name)).setText(guest);
        ((TextView) form.findViewById(R.id.et_checkin_phone)).setText("13912345678");
        // Nothing is awaited here; callers read the outcome through dialogTitle.
        form.findViewById(R.id.btn_submit).performClick();
    }

    /** The rate of a night of 海景大床房. */
    private static int rate(Calendar night) {
        // Friday and Saturday nights cost 1.3 times the rate, rounded to the nearest unit:
        // round(688 × 1.3) = round(894.4) = 894; every other night costs 688.
        int weekday = night.get(Calendar.DAY_OF_WEEK);
        boolean weekend = weekday == Calendar.FRIDAY || weekday == Calendar.SATURDAY;
        return weekend ? Math.round(RT1_RATE * 1.3f) : RT1_RATE;
    }

    private static Calendar next(Calendar day) {
        // The clone keeps the caller's day unmoved, and adding one day rolls over month and year
        // ends.
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DATE, 1);
        return next;
    }

    /** The calendar as the booking tab opens it, once its days are laid out. */
    private CalendarActivity openCalendar(View tab) {
        // The calendar is started from the hotel screen held in the field, and callers need its
        // grid to have children before day() indexes into it.
        tab.findViewById(R.id.ll_calendar).performClick();
        final CalendarActivity calendar = Journey.follow(hotel, CalendarActivity.class);
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return ((RecyclerView) calendar.findViewById(R.id.dpv_calendar)).getChildCount() > 0;
            }
        });
        return calendar;
    }

    private static String day(Calendar day) {
        // Zero-padded four-digit year, month and day joined by hyphens, the form in which the
        // order's dates and the tab's tags are compared.
        return String.format("%1$tY-%1$tm-%1$td", day);
    }

    /** The day's cell in the calendar: months from this one on, each a title, the weekdays, then the weeks. */
    private static TextView day(CalendarActivity calendar, Calendar day) {
        Calendar now = Calendar.getInstance();
        // Months are counted from the current one: a day in January while now is in December gives
        // 1 × 12 + 0 − 11 = 1, the second month grid, and a day in the current month gives 0.
        int month = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        ViewGroup grid = (ViewGroup) ((ViewGroup) calendar.findViewById(R.id.dpv_calendar)).getChildAt(month);
        // Children 0 and 1 of a month grid are its title and weekday row, so weeks start at index
        // 2; the first cell whose text equals the day of month wins.
        for (int week = 2; week < grid.getChildCount(); week++) {
            TextView cell = find(grid.getChildAt(week), String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            if (cell != null) {
                return cell;
            }
        }
        throw new AssertionError("no day " + day(day));
    }

    /** Where the plan shows a free room (drawn green), or null while no plan is shown. */
    private static int[] freeRoom(View plan) {
        // The plan is drawn into a bitmap of its own size, relying on the native graphics mode set
        // on the class to produce real pixels.
        Bitmap shown = Bitmap.createBitmap(plan.getWidth(), plan.getHeight(), Bitmap.Config.ARGB_8888);
        plan.draw(new Canvas(shown));
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                int c = shown.getPixel(x, y);
                // A pixel counts as free when its green exceeds its red by more than 40: pure
                // green gives 255 − 0 = 255, while white, grey or black give 0.
                if (Color.green(c) - Color.red(c) > 40) {
                    // The scan runs row by row, so the hit is the top-left edge of a green shape;
                    // moving 8 pixels right and down aims the tap inside it.
                    return new int[]{x + 8, y + 8};
                }
            }
        }
        return null;
    }

    private static void tapAt(View view, int[] at) {
        // A down and an up at the same point, 50 ms apart, make a tap rather than a long press;
        // both go straight to the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    private static JsonObject lastOrder() {
        // The last element is the newest order, and an empty orders array throws.
        return BackendStub.store().array("orders").get(BackendStub.store().array("orders").size() - 1).getAsJsonObject();
    }

    private static String names(ListView list) {
        // Only rows the list has laid out are read, in screen order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_customer_name));
        }
        return names.toString();
    }

    /** The screen that was opened for a result hands it back to the one that opened it. */
    private static void back(Activity caller, Activity screen) {
        // The screen must already be finishing; its result code and data are then delivered to the
        // caller as if the caller had started it for a result, and settle lets the caller react.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    private static Dialog shownDialog() {
        // Settling first puts a dialog posted by a pending reply on screen before it is fetched; a
        // missing or hidden dialog fails the test.
        settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest != null && latest.isShowing());
        return latest;
    }

    private static String dialogTitle() {
        // Waits until the latest dialog is showing and has a title view, then reads that title.
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest.isShowing() && latest.findViewById(R.id.sweet_title) != null;
            }
        });
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sweet_title);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void tap(View parent, String text) {
        // Fails with a message naming the text when no view matches, and settles after the click
        // so its effects are visible.
        TextView view = find(parent, text);
        assertTrue("no " + text, view != null);
        view.performClick();
        settle();
    }

    private static TextView find(View view, String text) {
        // Depth-first: a view is checked before its children and the first exact match wins, so
        // the earliest match in child order is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper with its clock for a while, so replies arrive and screens lay out. */
    private static void settle() {
        // Ten steps of 20 ms advance the looper clock by 200 ms in all.
        for (int i = 0; i < 10; i++) {
            step();
        }
    }

    private static void step() {
        // Advancing the looper runs posted work due within 20 ms; the real sleep gives threads
        // outside the looper wall-clock time to post their replies, and an interrupt fails the
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
