package com.caldelix.mangrove.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.*;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.fragment.RoomReservationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchBookingTest {

    static void dump(View v, String indent) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v.getVisibility() != View.VISIBLE ? " [hidden]" : "") + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    static void dialogs(String tag) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) { System.out.println("== dialog " + tag + " " + d); dump(d.getWindow().getDecorView(), "  "); }
        }
    }

    static TextView day(View picker, Calendar c) {
        ViewGroup rv = (ViewGroup) picker;
        Calendar now = Calendar.getInstance();
        int idx = (c.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + c.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        ViewGroup month = (ViewGroup) rv.getChildAt(idx);
        for (int r = 2; r < month.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) month.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView t = (TextView) row.getChildAt(i);
                if (t.getText().toString().equals("" + c.get(Calendar.DAY_OF_MONTH))) return t;
            }
        }
        throw new AssertionError("no day");
    }

    static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void explore() throws Exception {
        Journey.device();
        Journey.signIn();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HotelReservationActivity.class);
        intent.putExtra("hotelCode", "H201");
        final HotelReservationActivity hotel = Robolectric.buildActivity(HotelReservationActivity.class, intent).setup().get();
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                for (Fragment f : hotel.getSupportFragmentManager().getFragments()) if (f instanceof RoomReservationFragment) return true;
                return false;
            }
        });
        settle();
        RoomReservationFragment frag = null;
        for (Fragment f : hotel.getSupportFragmentManager().getFragments()) if (f instanceof RoomReservationFragment) frag = (RoomReservationFragment) f;
        final View root = frag.getView();
        java.lang.reflect.Field df = RoomReservationFragment.class.getDeclaredField("data"); df.setAccessible(true);
        System.out.println("groups " + ((ExpandableListView) root.findViewById(android.R.id.list)).getExpandableListAdapter().getGroupCount());
        // calendar
        root.findViewById(R.id.ll_calendar).performClick();
        CalendarActivity cal = Journey.follow(hotel, CalendarActivity.class);
        settle();
        View picker = cal.findViewById(R.id.dpv_calendar);
        System.out.println("adapter " + ((android.support.v7.widget.RecyclerView) picker).getAdapter());
        Calendar in = Calendar.getInstance(); in.add(Calendar.DATE, 3);
        Calendar out = Calendar.getInstance(); out.add(Calendar.DATE, 5);
        day(picker, in).performClick();
        settle();
        day(picker, out).performClick();
        settle();
        System.out.println("subdays " + ((TextView) cal.findViewById(R.id.tv_subdays)).getText());
        cal.findViewById(R.id.btn_submit).performClick();
        shadowOf(hotel).receiveResult(cal.getIntent(), shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
        settle();
        dump(root, "");
        root.findViewById(R.id.rl_selectRoom).performClick();
        settle();
        dialogs("floor");
        Dialog d = ShadowDialog.getLatestDialog();
        ExpandableListView floors = (ExpandableListView) d.findViewById(R.id.el_building);
        floors.performItemClick(floors.getChildAt(1), 1, floors.getItemIdAtPosition(1));
        settle();
        settle();
        settle();
        View plan = root.findViewById(R.id.drawView);
        int[] at = freeRoom(plan);
        System.out.println("free at " + at[0] + "," + at[1]);
        long t = SystemClock.uptimeMillis();
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 8, at[1] + 8, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 8, at[1] + 8, 0));
        settle();
        dump(root, "");
        ExpandableListView list = (ExpandableListView) root.findViewById(android.R.id.list);
        list.getChildAt(1).findViewById(R.id.book_btn).performClick();
        AccurateChackInActivity acc = Journey.follow(hotel, AccurateChackInActivity.class);
        settle();
        acc.findViewById(R.id.iv_checkin_name).performClick();
        CheckinPeopleActivity people = Journey.follow(acc, CheckinPeopleActivity.class);
        settle();
        ((TextView) people.findViewById(R.id.ed_customer_name)).setText("王五");
        people.findViewById(R.id.btn_add).performClick();
        settle();
        android.widget.ListView lv = (android.widget.ListView) people.findViewById(R.id.lv_peoples);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        settle();
        people.findViewById(R.id.btn_right).performClick();
        shadowOf(acc).receiveResult(people.getIntent(), shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        settle();
        ((TextView) acc.findViewById(R.id.et_checkin_phone)).setText("13912345678");
        acc.findViewById(R.id.btn_submit).performClick();
        settle();
        dialogs("lock");
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("name " + ((TextView) acc.findViewById(R.id.et_checkin_name)).getText());
        Dialog ok = ShadowDialog.getLatestDialog();
        ok.findViewById(R.id.sweet_confirm).performClick();
        settle();
        PaymentActivity pay = Journey.follow(acc, PaymentActivity.class);
        settle();
        dump(pay.getWindow().getDecorView(), "");
        System.out.println(pay.getIntent().getExtras());
        System.out.println(BackendStub.store().array("orders").get(BackendStub.store().array("orders").size() - 1));
    }

    @Test
    public void roomType() throws Exception {
        Journey.device();
        Journey.signIn();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HotelReservationActivity.class);
        intent.putExtra("hotelCode", "H201");
        final HotelReservationActivity hotel = Robolectric.buildActivity(HotelReservationActivity.class, intent).setup().get();
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                for (Fragment f : hotel.getSupportFragmentManager().getFragments()) if (f instanceof RoomReservationFragment) return true;
                return false;
            }
        });
        settle();
        RoomReservationFragment frag = null;
        for (Fragment f : hotel.getSupportFragmentManager().getFragments()) if (f instanceof RoomReservationFragment) frag = (RoomReservationFragment) f;
        final View root = frag.getView();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.rr_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        settle();
        ExpandableListView list = (ExpandableListView) root.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        settle();
        dump(root, "");
        list.getChildAt(2).findViewById(R.id.book_btn).performClick();
        TransactionChackInActivity tr = Journey.follow(hotel, TransactionChackInActivity.class);
        settle();
        dump(tr.getWindow().getDecorView(), "");
        ViewGroup tags = (ViewGroup) tr.findViewById(R.id.room_number_tags);
        System.out.println("tags " + tags.getChildCount());
        tags.getChildAt(0).performClick();
        settle();
        tr.findViewById(R.id.iv_checkin_name).performClick();
        CheckinPeopleActivity people = Journey.follow(tr, CheckinPeopleActivity.class);
        settle();
        android.widget.ListView lv = (android.widget.ListView) people.findViewById(R.id.lv_peoples);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        settle();
        people.findViewById(R.id.btn_right).performClick();
        shadowOf(tr).receiveResult(people.getIntent(), shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        settle();
        ((TextView) tr.findViewById(R.id.et_checkin_name)).setText("李四");
        ((TextView) tr.findViewById(R.id.et_checkin_phone)).setText("13912345678");
        dump(tr.getWindow().getDecorView(), "");
        tr.findViewById(R.id.btn_submit).performClick();
        settle();
        dialogs("order");
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        PaymentActivity pay = Journey.follow(tr, PaymentActivity.class);
        settle();
        System.out.println(pay.getIntent().getExtras());
        System.out.println(((TextView) pay.findViewById(R.id.tv_zhishupay)).getText());
        System.out.println(BackendStub.store().array("orders").get(BackendStub.store().array("orders").size() - 1));
    }

    @Test
    public void details() throws Exception {
        Journey.device();
        Journey.signIn();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HotelReservationActivity.class);
        intent.putExtra("hotelCode", "H201");
        final HotelReservationActivity hotel = Robolectric.buildActivity(HotelReservationActivity.class, intent).setup().get();
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                for (Fragment f : hotel.getSupportFragmentManager().getFragments()) if (f instanceof RoomReservationFragment) return true;
                return false;
            }
        });
        settle();
        RoomReservationFragment frag = null;
        for (Fragment f : hotel.getSupportFragmentManager().getFragments()) if (f instanceof RoomReservationFragment) frag = (RoomReservationFragment) f;
        final View root = frag.getView();
        ExpandableListView list = (ExpandableListView) root.findViewById(android.R.id.list);
        root.findViewById(R.id.rl_selectRoom).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        ExpandableListView floors = (ExpandableListView) d.findViewById(R.id.el_building);
        floors.performItemClick(floors.getChildAt(1), 1, floors.getItemIdAtPosition(1));
        settle();
        list.getChildAt(1).findViewById(R.id.ll_image).performClick();
        settle();
        dialogs("room detail");
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
        settle();
        list.getChildAt(1).findViewById(R.id.book_btn).performClick();
        AccurateChackInActivity acc = Journey.follow(hotel, AccurateChackInActivity.class);
        settle();
        acc.findViewById(R.id.room_particulars).performClick();
        settle();
        dialogs("acc room");
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
        acc.findViewById(R.id.ll_detail).performClick();
        settle();
        dialogs("acc detail");
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
        acc.findViewById(R.id.tv_room_not_known).performClick();
        settle();
        dialogs("refund");
        acc.findViewById(R.id.ll_more).performClick();
        MoreDemandActivity more = Journey.follow(acc, MoreDemandActivity.class);
        ((TextView) more.findViewById(R.id.et_more_demand)).setText("高楼层");
        more.findViewById(R.id.btn_right).performClick();
        shadowOf(acc).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        System.out.println("more " + ((TextView) acc.findViewById(R.id.et_more_demands)).getText());
        // traditional
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.rr_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        settle();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        settle();
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        settle();
        dialogs("type detail");
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
        list.getChildAt(1).findViewById(R.id.ll_image).performClick();
        settle();
        dialogs("type info");
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
        list.getChildAt(2).findViewById(R.id.book_btn).performClick();
        TransactionChackInActivity tr = Journey.follow(hotel, TransactionChackInActivity.class);
        settle();
        tr.findViewById(R.id.room_particulars).performClick();
        settle();
        dialogs("tr room");
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
        tr.findViewById(R.id.ll_detail).performClick();
        settle();
        dialogs("tr detail");
    }

    static int[] freeRoom(View plan) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(plan.getWidth(), plan.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        plan.draw(new android.graphics.Canvas(b));
        for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) {
            int c = b.getPixel(x, y);
            if (android.graphics.Color.green(c) - android.graphics.Color.red(c) > 40) return new int[]{x, y};
        }
        throw new AssertionError("no free room shown");
    }
}
