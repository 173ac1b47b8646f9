package com.norbetor.drpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.MapSearchAcitivity;
import com.caldelix.mangrove.activity.MapitemSearchAcitivity;
import com.caldelix.mangrove.entity.Stores;
import com.norbetor.android.utils.FMCoordinateConvert;
import com.norbetor.drpeng.db.FMDBMapElementOveridDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** MapSearchTest's other branches: a search without a match says so; tags lead to places of a type, or to a named place. */
// its own sandbox, as a fresh process: the app's process-wide singletons (map SDK services, databases) start anew
@Config(instrumentedPackages = "fresh.process.MapSearchBranchesTest")
@RunWith(RobolectricTestRunner.class)
public class MapSearchBranchesTest {

    @Test
    public void noMatchIsSaidAndTagsLeadToTheirPlaces() {
        ActivityController<OutdoorMapActivity> home = MapHome.loaded();
        OutdoorMapActivity map = home.get();
        map.findViewById(R.id.search_dest_btn).performClick();
        MapSearchAcitivity search = MapHome.next(map, MapSearchAcitivity.class).get();

        EditText text = (EditText) search.findViewById(R.id.et_map_search);
        text.setText("游乐场");
        search.findViewById(R.id.bt_map_search).performClick();
        TextView empty = (TextView) search.findViewById(R.id.tv_map_search_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("没有找到相关地点", empty.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.lv_map_search_result).getVisibility());

        // cleared, the tags are back: a type lists its places on the resort's maps
        text.setText("");
        tag(search, "美食").performClick();
        MapitemSearchAcitivity places = MapHome.next(search, MapitemSearchAcitivity.class).get();
        ListView list = (ListView) places.findViewById(R.id.search_listView);
        assertEquals(3, list.getAdapter().getCount()); // two places and the "more" row
        assertEquals("海景餐厅", ((Stores) list.getAdapter().getItem(0)).getName());
        assertEquals("椰林咖啡", ((Stores) list.getAdapter().getItem(1)).getName());
        list.performItemClick(null, 1, 1);
        Intent back = shadowOf(places).getNextStartedActivity();
        assertTrue(places.isFinishing());
        home.newIntent(back);
        waitForCard("亲子寻宝");

        // a named tag (the resort's hotel) goes straight back to the map, which routes there
        map.findViewById(R.id.search_dest_btn).performClick();
        search = MapHome.next(map, MapSearchAcitivity.class).get();
        ((View) tag(search, "酒店").getParent()).performClick(); // its group opens
        tag(search, "红树林酒店").performClick();
        home.newIntent(shadowOf(search).getNextStartedActivity());
        View card = waitForCard("到这去");
        Stores hotel = new FMDBMapElementOveridDao().queryStoresByName("红树林酒店", new String[]{"79980"}, 0).get(0);
        double[] guest = FMCoordinateConvert.wgs2WebMercator(MapHome.LOBBY_LONGITUDE, MapHome.LOBBY_LATITUDE);
        assertTrue(MapSearchTest.texts(card).contains(Math.round(Math.hypot(hotel.getX() - guest[0], hotel.getY() - guest[1])) + "米"));
    }

    /** The tag shown on the search screen (once its list is laid out). */
    private static View tag(final MapSearchAcitivity search, final String name) {
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return MapHome.view(search.getWindow().getDecorView(), name) != null;
            }
        });
        return MapHome.view(search.getWindow().getDecorView(), name);
    }

    /** The place card over the map, once it shows this text. */
    private static View waitForCard(final String text) {
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing() && MapHome.view(popup.getContentView(), text) != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
