package com.norbetor.drpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.MapSearchAcitivity;
import com.caldelix.mangrove.entity.Stores;
import com.norbetor.android.utils.FMCoordinateConvert;
import com.norbetor.android.wrapmv.service.FMLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** From the map home a guest searches a place by its name, picks it and is routed there. */
// its own sandbox, as a fresh process: the app's process-wide singletons (map SDK services, databases) start anew
@Config(instrumentedPackages = "fresh.process.MapSearchTest")
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

    @Test
    public void searchedPlaceIsRoutedToFromTheGuestsPosition() {
        ActivityController<OutdoorMapActivity> home = MapHome.loaded();
        final OutdoorMapActivity map = home.get();

        map.findViewById(R.id.search_dest_btn).performClick();
        MapSearchAcitivity search = MapHome.next(map, MapSearchAcitivity.class).get();
        ((EditText) search.findViewById(R.id.et_map_search)).setText("泳池");
        search.findViewById(R.id.bt_map_search).performClick();
        ListView results = (ListView) search.findViewById(R.id.lv_map_search_result);
        Stores pool = (Stores) results.getAdapter().getItem(0);
        assertEquals("无边泳池", pool.getName());
        assertEquals(2, results.getAdapter().getCount()); // the place and the "more" row
        results.performItemClick(null, 0, 0);

        // the place goes back to the running map home, which routes to it and asks for its activity
        Intent back = shadowOf(search).getNextStartedActivity();
        assertEquals(OutdoorMapActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(search.isFinishing());
        home.newIntent(back);
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing() && texts(popup.getContentView()).contains("海滩音乐节");
            }
        });
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        double[] guest = FMCoordinateConvert.wgs2WebMercator(MapHome.LOBBY_LONGITUDE, MapHome.LOBBY_LATITUDE);
        long meters = Math.round(Math.hypot(pool.getX() - guest[0], pool.getY() - guest[1]));
        assertTrue(texts(card).contains(meters + "米"));
        assertTrue(map.getMap().getFMLayerProxy().getFMLineLayer().getAll().size() > 0);

        // "到这去" starts the navigation along that route; the guest ends it
        MapHome.view(card, "到这去").performClick();
        assertTrue(FMLocationService.instance(map).isInNavigationMode());
        View navigation = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(navigation).contains("剩余 " + meters + "米"));
        MapHome.view(navigation, "结束").performClick();
        map.pDialog.getmConfirmButton().performClick();
        assertFalse(FMLocationService.instance(map).isInNavigationMode());
    }

    /** Two navigations in a row: the second starts with its own whole distance, not less what the first walked. */
    // a sandbox of its own (a package name that extends the class's one would share the class's sandbox)
    @Test
    @Config(instrumentedPackages = "fresh.process.SecondNavigation")
    public void aSecondNavigationStartsWithItsWholeDistance() {
        ActivityController<OutdoorMapActivity> home = MapHome.loaded();
        OutdoorMapActivity map = home.get();

        // the guest walks a first navigation to its end, at the café
        Stores cafe = routeTo(home, "咖啡");
        MapHome.view(latestPopup(), "到这去").performClick();
        double[] at = wgs84(cafe.getX(), cafe.getY());
        MapHome.gpsFix(at[0], at[1]);
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return texts(latestPopup()).contains("导航完成");
            }
        });
        assertTrue(texts(latestPopup()).contains("剩余 0米"));
        MapHome.view(latestPopup(), "导航完成").performClick();
        map.pDialog.getmConfirmButton().performClick();

        // the next one, from the café to the pool, starts with all of its own distance to walk
        Stores pool = routeTo(home, "泳池");
        MapHome.view(latestPopup(), "到这去").performClick();
        assertTrue(FMLocationService.instance(map).isInNavigationMode());
        long meters = Math.round(Math.hypot(pool.getX() - cafe.getX(), pool.getY() - cafe.getY()));
        assertTrue(texts(latestPopup()).toString(), texts(latestPopup()).contains("剩余 " + meters + "米"));
    }

    /** The first place found for this text, picked on the search screen; the map home shows its card. */
    private static Stores routeTo(ActivityController<OutdoorMapActivity> home, String text) {
        home.get().findViewById(R.id.search_dest_btn).performClick();
        MapSearchAcitivity search = MapHome.next(home.get(), MapSearchAcitivity.class).get();
        ((EditText) search.findViewById(R.id.et_map_search)).setText(text);
        search.findViewById(R.id.bt_map_search).performClick();
        ListView results = (ListView) search.findViewById(R.id.lv_map_search_result);
        results.performItemClick(null, 0, 0);
        home.newIntent(shadowOf(search).getNextStartedActivity());
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing() && texts(popup.getContentView()).contains("到这去");
            }
        });
        return (Stores) results.getAdapter().getItem(0);
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** WGS84 longitude and latitude of a Web Mercator point. */
    private static double[] wgs84(double x, double y) {
        double r = 6378137.0;
        return new double[]{Math.toDegrees(x / r), Math.toDegrees(2 * Math.atan(Math.exp(y / r)) - Math.PI / 2)};
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
