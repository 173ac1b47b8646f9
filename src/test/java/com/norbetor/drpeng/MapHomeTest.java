package com.norbetor.drpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldelix.mangrove.Journey;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.backend.BackendStub;
import com.caldelix.mangrove.common.ResourcePath;
import com.caldelix.mangrove.db.dao.SourceVersionDao;
import com.caldelix.mangrove.db.model.SourceVersion;
import com.caldelix.mangrovetreelibray.views.BadgeView;
import com.google.gson.JsonObject;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMCoordinateConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** After login the map home opens the guest's resort at their position, and switches resort. */
// its own sandbox, as a fresh process: the app's process-wide singletons (map SDK services, databases) start anew
@Config(instrumentedPackages = "fresh.process.MapHomeTest")
@RunWith(RobolectricTestRunner.class)
public class MapHomeTest {

    @Test
    public void opensTheResortWhereTheGuestIsAndSwitchesResort() {
        // the guest called the butler earlier; that call is still open
        JsonObject task = new JsonObject();
        task.addProperty("taskCode", "T900001");
        task.addProperty("customerId", "C000001");
        task.addProperty("taskStatus", "1");
        task.addProperty("waiterDeviceId", "");
        final OutdoorMapActivity map = MapHome.start().get();
        BackendStub.store().array("butlerTasks").add(task);

        // the device's GPS puts the guest in resort "2"; a fresh install must download its map data first
        MapHome.gpsFix(MapHome.LOBBY_LONGITUDE, MapHome.LOBBY_LATITUDE);
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return map.pDialog != null && map.pDialog.isShowing();
            }
        });
        assertEquals("示例园区甲地图数据", map.pDialog.getmContentTextView().getText().toString());
        map.pDialog.getmConfirmButton().performClick();
        // the guide dialog: its button asks for the butler's tasks
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return map.dialog != null && map.dialog.isShowing();
            }
        });
        map.dialog.findViewById(R.id.affirm).performClick();
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return "79980".equals(map.getMap().currentMapId()) && MapHome.located(map);
            }
        });

        // the downloaded package is recorded as resort "2"'s current data
        for (SourceVersion v : new SourceVersionDao().findAll()) {
            if (v.getHotelCode().equals("2")) {
                assertEquals("1", v.getVersion());
                assertTrue(v.isComplete());
            }
        }
        assertEquals("Sample Resort A", ((TextView) map.findViewById(R.id.map_logo_text)).getText().toString());
        // the guest's position is where the GPS put them
        double[] fix = FMCoordinateConvert.wgs2WebMercator(MapHome.LOBBY_LONGITUDE, MapHome.LOBBY_LATITUDE);
        FMMapCoord shown = map.getMap().getFMLayerProxy().getFMLocationLayer().getMarker(0).getPosition();
        assertEquals(fix[0], shown.x, 1e-3);
        assertEquals(fix[1], shown.y, 1e-3);
        // the open butler call puts its badge on the butler button
        assertEquals(View.VISIBLE, badge(map).getVisibility());

        // the guest switches to resort "4", whose data is downloaded in turn
        map.findViewById(R.id.rl_map_change).performClick();
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView resorts = (ListView) chooser.getContentView().findViewById(R.id.lv_map_change);
        assertEquals("示例园区乙", ((TextView) resorts.getAdapter().getView(1, null, resorts)).getText().toString());
        resorts.performItemClick(null, 1, 1);
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return map.pDialog != null && map.pDialog.isShowing() && "4".equals(ResourcePath.currentHotelCode);
            }
        });
        map.pDialog.getmConfirmButton().performClick();
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return "379238".equals(map.getMap().currentMapId()) && MapHome.located(map);
            }
        });
        assertEquals("Sample Resort B", ((TextView) map.findViewById(R.id.map_logo_text)).getText().toString());
    }

    /** The camera brought to the guest's position ends right on it, not short of it. */
    @Test
    @Config(instrumentedPackages = "fresh.process.GuestInTheMiddle")
    public void theGuestsPositionEndsInTheMiddleOfTheMap() {
        final OutdoorMapActivity map = MapHome.loaded().get();
        final double[] fix = FMCoordinateConvert.wgs2WebMercator(MapHome.LOBBY_LONGITUDE, MapHome.LOBBY_LATITUDE);
        // the guest taps "my position"
        map.findViewById(R.id.fm_map_img_location).performClick();
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                FMMapCoord center = map.getMap().getCurrentMapCenter();
                return Math.hypot(center.x - fix[0], center.y - fix[1]) < 0.01;
            }
        });
    }

    @Test
    @Config(instrumentedPackages = "fresh.process.MapHomeLocationOff")
    public void opensWithLocationOffAndLocatesOnceTheGuestTurnsItOn() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        final OutdoorMapActivity map = MapHome.start().get();

        // the guest turns location on, and the GPS fix puts them in resort "2"
        shadowOf(location).setLocationEnabled(true);
        MapHome.gpsFix(MapHome.LOBBY_LONGITUDE, MapHome.LOBBY_LATITUDE);
        Journey.waitWithClock(new Journey.Condition() {
            public boolean met() {
                return map.pDialog != null && map.pDialog.isShowing();
            }
        });
        assertEquals("示例园区甲地图数据", map.pDialog.getmContentTextView().getText().toString());
    }

    private static BadgeView badge(OutdoorMapActivity map) {
        ViewGroup button = (ViewGroup) map.findViewById(R.id.call_service_btn);
        for (int i = 0; i < button.getChildCount(); i++) {
            if (button.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) button.getChildAt(i);
            }
        }
        throw new AssertionError("no badge on the butler button");
    }
}
