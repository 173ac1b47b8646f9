/*
 * Drives the vacation screens under Robolectric against the seeded BackendStub data, starting each
 * test from the state setUp leaves. Each test opens a screen directly or through Journey and polls
 * with Journey.waitFor until the asynchronous loads have reached the views. It then asserts on
 * texts, row counts and the activities that clicks start. Some expected values are computed from
 * the stub's store, such as the hotel codes and their tags, so those assertions follow the seed.
 * The private helpers read texts, wait for a list to reach a row count, fake the pull-up gesture
 * that asks for the next page, and gather hotel codes as sets so that row order is ignored.
 */
package com.caldelix.mangrove.vacation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.GalleryActivity;
import com.caldelix.mangrove.activity.GalleryDetailPageActivity;
import com.caldelix.mangrove.activity.HotelReservationActivity;
import com.caldelix.mangrove.activity.HotelSearchActivity;
import com.caldelix.mangrove.activity.HotelSeekActivity;
import com.caldelix.mangrove.activity.MainMroeActivity;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.db.dao.HotelSeekDao;
import com.caldelix.mangrove.domain.back.HotelDetail;
import com.caldelix.mangrove.domain.back.HotelSearchBean;
import com.caldelix.mangrove.fragment.HotelSurroundingFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The vacation platform: browsing the home page's categories, searching hotels by keyword,
 * looking at a hotel; and what a search that finds nothing, an empty keyword or an unknown hotel give.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MangrovetreeApplication.class)
public class VacationPlatformTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test opens its first screen only after Journey.device
        // and then Journey.signIn have run, in that order.
        Journey.device();
        Journey.signIn();
    }

    /** The home page's theme 海滨度假 lists the seaside hotels, ten at a time. */
    @Test
    public void aThemeOnTheHomePageListsItsHotelsPageByPage() {
        // the themes also hold an untitled group, after the titled one
        BackendStub.store().array("industry").get(0).getAsJsonObject().getAsJsonArray("groups").add(
                JsonParser.parseString("{\"title\":\"\",\"items\":[{\"code\":\"T09\",\"name\":\"度假村\"}]}"));
        // opened by the side menu's 度假平台 entry, with no extras
        Activity home = Journey.vacationHome();
        final RecyclerView sections = home.findViewById(R.id.recyclerView);
        // The sections arrive asynchronously, and until one is laid out getChildAt(0) would give
        // null.
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return sections.getChildCount() > 0;
            }
        });
        View themes = sections.getChildAt(0);
        assertEquals("度假主题", text(themes, R.id.title));
        // a holder that showed the destinations, on their colour, shows the themes without it
        RecyclerView.ViewHolder holder = sections.getChildViewHolder(themes);
        // Binding position 1 (the destinations) and then 0 on the same holder mimics a recycled
        // view, so the next assertion checks that binding the themes clears the background the
        // destinations set; binding 0 alone would prove nothing.
        sections.getAdapter().bindViewHolder(holder, 1);
        sections.getAdapter().bindViewHolder(holder, 0);
        assertNull(themes.findViewById(R.id.rl_rootview).getBackground());
        // 更多 opens the section's own page, whose back icon goes back
        themes.findViewById(R.id.ll_title).performClick();
        // The click on the title must have started MainMroeActivity; its back icon must then
        // finish it without starting any other screen.
        Activity more = Journey.follow(home, MainMroeActivity.class);
        more.findViewById(R.id.iv_hotel_head_back).performClick();
        assertTrue(more.isFinishing());
        assertNull(shadowOf(more).getNextStartedActivity());
        // The first cell of the themes grid is expected to be the seaside theme.
        View seaside = ((ViewGroup) themes.findViewById(R.id.gridview)).getChildAt(0);
        assertEquals("海滨度假", text(seaside, R.id.tv_title));
        seaside.performClick();

        HotelSearchActivity search = Journey.follow(home, HotelSearchActivity.class);
        // The first page is ten rows, and results waits until the count is exactly 10.
        ListView list = results(search, 10);
        // The first child of the tag strip names the path the search came from.
        assertEquals("热门主题>海滨度假", ((TextView) ((ViewGroup) search.findViewById(R.id.ll_scroll_tags)).getChildAt(0)).getText());
        pullUp(search);
        // After the pull the list holds 11 rows, so the second page adds one.
        results(search, 11);
        // Compared as sets, so order is ignored, and hotelsTagged derives the expected codes from
        // the store's tags rather than from a fixed list.
        assertEquals(hotelsTagged("T01"), codes(list.getAdapter()));
    }

    /** A keyword gives hints while typed, is kept in the history, and its hotels come page by page. */
    @Test
    public void aKeywordFindsItsHotelsPageByPageAndIsKeptInTheHistory() {
        // as the home page's search box opens it
        Activity seek = Robolectric.buildActivity(HotelSeekActivity.class,
                new Intent().putExtra("to_seek_type", 1)).setup().get();
        ((EditText) seek.findViewById(R.id.et_hotel_head)).setText("示例");
        final ListView hints = seek.findViewById(R.id.lv_hotel_seek);
        // The hint list has no adapter until the first answer arrives, so the null check must come
        // before getCount.
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return hints.getAdapter() != null && hints.getAdapter().getCount() == 10;
            }
        });
        assertEquals("示例园区甲·海景酒店", text(hints.getChildAt(0), R.id.tv_item_search_hint));

        // With the keyword typed, the search icon opens the result screen.
        seek.findViewById(R.id.iv_hotel_head_search).performClick();
        HotelSearchActivity search = Journey.follow(seek, HotelSearchActivity.class);
        ListView list = results(search, 10);
        pullUp(search);
        // Ten rows on the first page plus seven on the second; the next assertion needs these 17
        // codes to be exactly the codes of every hotel in the store.
        results(search, 17);
        Set<String> all = new HashSet<>();
        for (JsonElement hotel : BackendStub.store().array("hotels")) {
            all.add(hotel.getAsJsonObject().get("code").getAsString());
        }
        assertEquals(all, codes(list.getAdapter()));
        // The history kept for Journey.ACCOUNT must hold the typed keyword as its first entry.
        assertEquals("示例", new HotelSeekDao().findByUserId(Journey.ACCOUNT).get(0).getSeekName());

        // Row 12 lies on the second page, so this also checks that rows loaded later open the
        // right hotel.
        shadowOf(list).performItemClick(12);
        Intent hotel = shadowOf(search).getNextStartedActivity();
        assertEquals(HotelReservationActivity.class.getName(), hotel.getComponent().getClassName());
        // The started screen's hotelCode extra must equal the code of the clicked row's bean.
        assertEquals(((HotelSearchBean) list.getAdapter().getItem(12)).getCode(), hotel.getStringExtra("hotelCode"));
    }

    /** A hotel shows its data, its surroundings (filtered by kind) and its pictures by kind. */
    @Test
    public void aHotelShowsItsDataSurroundingsAndGallery() {
        // as the home page's banner opens it
        final HotelReservationActivity hotel = Robolectric.buildActivity(HotelReservationActivity.class,
                new Intent().putExtra("hotelCode", "H201")).setup().get();
        // The pager of the hotel's tabs only gets an adapter once the hotel's data has loaded, so
        // this marks the end of loading.
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return ((ViewPager) hotel.findViewById(R.id.center_common)).getAdapter() != null;
            }
        });
        assertEquals("示例园区甲·海景酒店", text(hotel, R.id.tv_hotel_name));
        assertEquals("4.8分", text(hotel, R.id.tv_hotel_score));
        assertEquals("示例市滨海路1号", text(hotel, R.id.tv_hotel_addresses));

        ((ViewGroup) ((ViewGroup) hotel.findViewById(R.id.slidingTabLayout)).getChildAt(0)).getChildAt(2).performClick();
        // The first child of the tab strip holds the tabs, and clicking the third one (index 2)
        // must move the pager to page 2.
        assertEquals(2, ((ViewPager) hotel.findViewById(R.id.center_common)).getCurrentItem());
        View surroundings = surroundings(hotel);
        ListView places = surroundings.findViewById(R.id.lv_hotel_detail);
        // Without a filter the surroundings list holds two places, in this order.
        assertEquals(Arrays.asList("示例湾海滩", "滨海公园"), names(places, 2));
        // 筛选: only the places of the kind 交通
        surroundings.findViewById(R.id.tv_hotel_surrounding_screen).performClick();
        // The kinds panel is shown asynchronously after 筛选, so the nested list is only looked up
        // once it is visible.
        Journey.waitFor(kindsShown(surroundings));
        // The kind list is the first child of the first child of the extend container.
        ListView kinds = (ListView) ((ViewGroup) ((ViewGroup) surroundings.findViewById(R.id.rl_extend_contain_surrounding)).getChildAt(0)).getChildAt(0);
        // getView(2, null, kinds) builds the third row directly, so its label can be read without
        // a layout pass.
        assertEquals("交通", text(kinds.getAdapter().getView(2, null, kinds), R.id.tv_extend_item));
        shadowOf(kinds).performItemClick(2);
        surroundings.findViewById(R.id.tv_hotel_choice_affirm).performClick();
        // Choosing the third kind and confirming leaves only one place.
        assertEquals(Arrays.asList("示例机场"), names(places, 1));

        AdapterView<?> pictures = hotel.findViewById(R.id.gallery_hotel);
        // Clicking the first picture of the hotel's gallery opens the gallery screen.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        final GalleryActivity gallery = Journey.follow(hotel, GalleryActivity.class);
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                // The gallery counts all its pictures, 7, once loaded; the four kind counts below
                // add up to the same 2 + 2 + 2 + 1 = 7.
                return "7".equals(text(gallery, R.id.tv_all));
            }
        });
        assertEquals(Arrays.asList("2", "2", "2", "1"), Arrays.asList(text(gallery, R.id.tv_exterior),
                text(gallery, R.id.tv_interior), text(gallery, R.id.tv_room), text(gallery, R.id.tv_business)));
        gallery.findViewById(R.id.rb_interior).performClick();
        // The grid is rebuilt for the interior kind on the main looper, so it is run to idle
        // before its first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView interior = gallery.findViewById(R.id.rv_grid);
        interior.getChildAt(0).findViewById(R.id.linear_g).performClick();
        Activity detail = Journey.follow(gallery, GalleryDetailPageActivity.class);
        // The detail page shows the kind and the position: the first of the two interior pictures.
        assertEquals("内景 1/2", text(detail, R.id.tv_page));
    }

    /** A keyword no hotel has shows the empty row; an empty keyword and an unknown hotel are refused. */
    @Test
    public void nothingFoundAnEmptyKeywordAndAnUnknownHotel() {
        Activity seek = Robolectric.buildActivity(HotelSeekActivity.class,
                new Intent().putExtra("to_seek_type", 1)).setup().get();
        // With the keyword box empty, the search must only toast and start no screen.
        seek.findViewById(R.id.iv_hotel_head_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(seek).getNextStartedActivity());

        ((EditText) seek.findViewById(R.id.et_hotel_head)).setText("火星");
        seek.findViewById(R.id.iv_hotel_head_search).performClick();
        HotelSearchActivity search = Journey.follow(seek, HotelSearchActivity.class);
        // A search with no hits still shows one row, the empty row, so results waits for a count
        // of 1.
        ListView list = results(search, 1);
        assertEquals("暂无数据", text(list.getChildAt(0), R.id.tv_default_no_data));
        // Clicking the empty row must open nothing.
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(search).getNextStartedActivity());

        // the server answers EB3090: the screen keeps no gallery and builds no tabs
        HotelReservationActivity hotel = Robolectric.buildActivity(HotelReservationActivity.class,
                new Intent().putExtra("hotelCode", "H999")).setup().get();
        // Nothing shows when the unknown hotel's load is over, so the test lets the pending work
        // settle and then checks that the pager has no adapter and the name stays empty.
        Journey.settle();
        assertNull(((ViewPager) hotel.findViewById(R.id.center_common)).getAdapter());
        assertEquals("", text(hotel, R.id.tv_hotel_name));
    }

    /**
     * The cast fails the test with a ClassCastException if the id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Same as the Activity form, but looks inside a row or section view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The result list once it shows this many rows. */
    private static ListView results(Activity search, final int count) {
        // The result list has no adapter until the first page arrives, hence the null check before
        // getCount.
        final ListView list = search.findViewById(R.id.ptf_hotel_search);
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    /** Scrolls the result list to its end and pulls it up, as a user asks for the next page. */
    private static void pullUp(Activity search) {
        ListView list = search.findViewById(R.id.ptf_hotel_search);
        // Selecting the last row and running the looper brings the list's end on screen before the
        // extra scroll.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls 10000 pixels further, so the list is surely at its end and the layout can take
        // the pull.
        list.scrollListBy(10000);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = search.findViewById(R.id.ptl_hotel_search);
        // All four events share one down time and event time t.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Paired with actions: the finger goes down at y 400, moves to 300 and then to 0, and
        // lifts at 0, a 400 pixel pull up at x 100.
        float[] ys = {400, 300, 0, 0};
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }

    private static Set<String> codes(Adapter results) {
        Set<String> codes = new HashSet<>();
        for (int i = 0; i < results.getCount(); i++) {
            // Each row must be a HotelSearchBean; duplicates collapse in the set.
            codes.add(((HotelSearchBean) results.getItem(i)).getCode());
        }
        return codes;
    }

    private static Set<String> hotelsTagged(String tag) {
        Set<String> codes = new HashSet<>();
        for (JsonElement hotel : BackendStub.store().array("hotels")) {
            // Matches the quoted tag in the JSON text of the tags array, so ["T01","T05"] matches
            // T01 while a tag such as T010 does not, because a quote must follow.
            if (hotel.getAsJsonObject().getAsJsonArray("tags").toString().contains("\"" + tag + "\"")) {
                codes.add(hotel.getAsJsonObject().get("code").getAsString());
            }
        }
        return codes;
    }

    /** The 周边配套 page (the second HotelSurroundingFragment). */
    private static View surroundings(HotelReservationActivity hotel) {
        for (Fragment f : hotel.getSupportFragmentManager().getFragments()) {
            // Only the fragment whose hotelDetailType argument is 2 counts, even if other
            // HotelSurroundingFragment instances exist.
            if (f instanceof HotelSurroundingFragment && f.getArguments().getInt("hotelDetailType") == 2) {
                return f.getView();
            }
        }
        // Fails the test if no such fragment is attached.
        throw new AssertionError("no surroundings page");
    }

    private static Journey.Condition kindsShown(final View surroundings) {
        return new Journey.Condition() {
            public boolean met() {
                // The kinds panel counts as shown only when ll_hotel_choice is VISIBLE; INVISIBLE
                // and GONE both fail.
                return surroundings.findViewById(R.id.ll_hotel_choice).getVisibility() == View.VISIBLE;
            }
        };
    }

    /** The names the list shows once it holds this many places. */
    private static java.util.List<String> names(final ListView places, final int count) {
        Journey.waitFor(new Journey.Condition() {
            public boolean met() {
                try {
                    // The instanceof test rules out the empty row, whose item is not a
                    // HotelDetail.
                    return places.getAdapter().getCount() == count && places.getAdapter().getItem(0) instanceof HotelDetail;
                } catch (RuntimeException notYet) {
                    return false; // no adapter yet, or the empty row
                }
            }
        });
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Reads the first count names in list order, so the callers' expected lists are order
            // sensitive.
            names.add(((HotelDetail) places.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
