package com.norbetor.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMMapThemeListener;
import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMExternalModelLayer;
import com.norbetor.android.map.layer.FMLabelLayer;
import com.norbetor.android.map.marker.FMExternalModel;
import com.norbetor.android.map.marker.FMLabel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.utils.FMCoordinateConvert;
import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.wrapmv.FMConfig;
import com.norbetor.android.wrapmv.FMMangroveMapView;
import com.norbetor.android.wrapmv.Tools;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Opens resort "2"'s outdoor map from the app's map data (assets/source.zip) through the SDK's own
 * map view, renderer, layers and analysers, on the kernel stand-in (stubs/shadows).
 */
@RunWith(RobolectricTestRunner.class)
public class FMMapLoadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File mapDir;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FMMapSDK.init(app));

        File zip = tmp.newFile("source.zip");
        try (InputStream in = app.getAssets().open("source.zip"); FileOutputStream out = new FileOutputStream(zip)) {
            FMFileUtils.copy(in, out);
        }
        mapDir = tmp.newFolder("map");
        FMFileUtils.decompressionZipFile(zip, mapDir.getPath());
    }

    private String path(String relative) {
        return new File(mapDir, relative).getPath();
    }

    /** Runs what is queued on the GL thread so far, then what it posted to the main looper. */
    private static void drainGLThread(FMMap map) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        map.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensResortMapAndFindsItsPlaces() throws Exception {
        FMMangroveMapView mapView = new FMMangroveMapView(RuntimeEnvironment.getApplication());
        final FMMap map = mapView.getFMMap();
        final List<String> loaded = new ArrayList<>();
        final List<String> themes = new ArrayList<>();
        map.setOnFMMapInitListener(new OnFMMapInitListener() {
            @Override
            public void onMapInitSuccess(String path) {
                loaded.add(path);
            }

            @Override
            public void onMapInitFailure(String path, int errorCode) {
                loaded.add("failed " + errorCode);
            }
        });
        map.setOnFMMapThemeListener(new OnFMMapThemeListener() {
            @Override
            public void onSuccess(String path) {
                themes.add(path);
            }

            @Override
            public void onFailure(String path, int errorCode) {
                themes.add("failed " + errorCode);
            }
        });

        String mapPath = path("2/map/outdoor/79980.fmap");
        map.openMapByPath(mapPath);
        // The frames run on the GL thread (first inits the view, second opens the queued map),
        // the load result comes back on the main looper.
        for (int i = 0; i < 5 && loaded.isEmpty(); i++) {
            drainGLThread(map);
        }

        assertEquals(1, loaded.size());
        assertEquals(mapPath, loaded.get(0));
        assertEquals("79980", map.currentMapId());
        assertEquals(1, map.getFocusGroupId());
        FMMapInfo info = map.getFMMapInfo();
        assertEquals(12188425.5544187, info.getDefCenX(), 1e-6);

        // The steps OutdoorMapActivity takes once the map is up.
        mapView.loadNodeAssociationConfig(path("2/fna/79980.fna"));
        map.loadThemeByPath(path("2/theme/outdoor/normal.theme"));
        mapView.loadNodeDemCalculatorConfig(path("2/fdem/79980.fdem"));
        drainGLThread(map);
        assertEquals(path("2/theme/outdoor/normal.theme"), themes.get(0));
        assertTrue(mapView.getNodeDemCalculator().getDemHandle() != 0);

        // The floor's places, stored by the map load so that taps reach their listeners.
        FMExternalModelLayer places = map.getFMLayerProxy().getFMExternalModelLayer(1);
        assertTrue(map.layers(1).contains(places));
        assertEquals(10, places.getAll().size());
        FMExternalModel restaurant = map.getFMLayerProxy().queryFMExternalModelByFid("79980002");
        assertEquals("海景餐厅", restaurant.getName());
        FMLabelLayer labels = map.getFMLayerProxy().getFMLabelLayer(1);
        long labelHandle = mapView.getAssociation().getAssociationNodes(restaurant).get(0);
        FMLabel label = null;
        for (FMLabel l : labels.getAll()) {
            if (l.getHandle() == labelHandle) {
                label = l;
            }
        }
        assertEquals("海景餐厅", label.getText());
        assertEquals(restaurant.getHandle(), mapView.getAssociation().getAssociationNodeHandleWithLabel(label));

        // A finger tap on the restaurant reaches the place layer's listener, as OutdoorMapActivity's.
        final List<String> tapped = new ArrayList<>();
        places.setOnFMNodeListener(new OnFMNodeListener() {
            @Override
            public boolean onClick(FMNode node) {
                tapped.add(((FMExternalModel) node).getFid());
                return true;
            }

            @Override
            public boolean onLongPress(FMNode node) {
                return false;
            }
        });
        FMScreenCoord onScreen = map.toFMScreenCoord(1, FMMapCoordZType.MAPCOORDZ_MODEL, restaurant.getCenterMapCoord());
        long now = SystemClock.uptimeMillis();
        mapView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, onScreen.x, onScreen.y, 0));
        mapView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, onScreen.x, onScreen.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(java.util.Collections.singletonList("79980002"), tapped);

        // A route on the map from the default point to the restaurant (straight on the stand-in).
        FMNaviAnalyser analyser = Tools.getFMNaviAnalyserByMapPath(mapPath);
        FMMapCoord start = new FMMapCoord(12188425.5544187, 2071275.90186538, 0);
        assertEquals(1, analyser.analyzeNavi(1, start, 1, restaurant.getCenterMapCoord(),
                FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST));
        FMNaviResult leg = analyser.getNaviResults().get(0);
        assertEquals(1, leg.getGroupId());
        assertEquals(Math.hypot(180, -60), analyser.getSceneRouteLength(), 1e-3);
        float[] onRoute = analyser.naviConstraint(new ArrayList<>(java.util.Arrays.asList(start, restaurant.getCenterMapCoord())),
                1, start, new FMMapCoord(start.x + 90, start.y - 30 + 5, 0));
        assertEquals(0, (int) onRoute[1]);
        assertTrue(onRoute[0] > 4 && onRoute[0] < 5);
        mapView.getFMMap().onDestroy();
    }

    @Test
    public void baseConfigKnowsOutdoorMapsAndResortBorders() {
        FMConfig config = FMConfig.getConfig().loadBaseConfig(path("mangrove.flb"));
        assertFalse(Tools.isInsideMap("79980"));
        assertFalse(Tools.isInsideMap("379238"));
        assertTrue(Tools.isInsideMap("70144"));
        // A GPS fix near resort "2"'s lobby lies in its border (mangrove code 1), one far away in none.
        double[] lobby = FMCoordinateConvert.wgs2WebMercator(109.4906, 18.2880);
        assertEquals(1, config.getLocateBorderManager().contain(new FMMapCoord(lobby[0], lobby[1])));
        assertEquals("79980", config.getLocateBorderManager().queryOutdoorMapId(1));
        double[] beijing = FMCoordinateConvert.wgs2WebMercator(116.39, 39.9);
        assertEquals(0, config.getLocateBorderManager().contain(new FMMapCoord(beijing[0], beijing[1])));
        assertNotNull(config.getLocateBorderManager().getAllDHCPServiceUrls());
    }
}
