/*
 * Shows one indoor map and acts on the bundle that opened it. Loading runs as a chain: openMap
 * starts the map file, the init listener then loads the theme, and the theme listener calls
 * initAfterMapLoad. That method adds the line and location layers, sets isMapLoadCompleted and
 * hands the stored bundle to dealWhere. A later intent reuses the loaded map when the map id
 * matches and otherwise clears everything and restarts the chain. Location updates move the marker
 * while the map is loaded, and backToOutdoor hands control to OutdoorMapActivity.
 */
package com.norbetor.drpeng;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMMapThemeListener;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLayerProxy;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.layer.FMLocationLayer;
import com.norbetor.android.wrapmv.FMMangroveMapView;
import com.norbetor.android.wrapmv.FMNaviAnalysisHelper;
import com.norbetor.android.wrapmv.Tools;
import com.norbetor.android.wrapmv.service.FMLocationService;
import com.norbetor.android.wrapmv.service.OnFMReceiveLocationListener;
import com.norbetor.drpeng.common.NavigationUtils;
import com.norbetor.drpeng.db.FMDBSearchElement;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.activity.MapSearchAcitivity;
import com.caldelix.mangrove.activity.MapitemSearchAcitivity;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.common.ResourcePath;
import com.caldelix.mangrove.entity.Stores;
import com.caldelix.mangrove.util.ToastUtil;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 室内地图：打开一栋楼的地图（map_id，楼层 map_group_id）。
 * 从搜索页面带来地点时（键为搜索页面类名）规划到该地点的路线；从室外地图来时显示已规划的路线（target_calculate_route）
 * 或位置（locate_position）。返回或导航中走出室内时回到室外地图，map_where 为本类类名，并带上位置
 */
@InLayer(parent = R.id.center_common, value = R.layout.activity_indoor_map, isTitle = true)
public class IndoorMapActivity extends CommonActivity {

    private FMMangroveMapView mMapView;
    private FMMap mFMMap;
    private FMLineLayer mLineLayer;
    private FMLocationLayer mLocationLayer;
    /**
     * Image layers handed to FMHelper for the start and end markers; cleared together with
     * mFMMap.removeAll() before another map is opened.
     */
    private Map<Integer, FMImageLayer> mImageLayers = new HashMap<Integer, FMImageLayer>();
    private TextView tv_indoor_route;

    /**
     * The map open now, set by openMap; mGroupId is its floor, and 0 keeps the map's default
     * focus.
     */
    private String mMapId;
    private int mGroupId;
    /**
     * Bundle waiting for initAfterMapLoad, because markers and routes need the layers, which exist
     * only after the theme loads.
     */
    private Bundle mBundle;
    /**
     * False from openMap until initAfterMapLoad; it gates the reuse check in onNewIntent and every
     * location update.
     */
    private boolean isMapLoadCompleted;

    @Init
    private void init() {
        mMapView = (FMMangroveMapView) findViewById(R.id.fmmap_view);
        tv_indoor_route = (TextView) findViewById(R.id.tv_indoor_route);
        mFMMap = mMapView.getFMMap();
        mMapView.setManager(FMAPI.instance().mActivityManager, FMAPI.instance().mRouteManager, FMAPI.instance().mZoneManager);
        // Both listeners are set before openMap below, so every callback of the load chain is
        // received.
        mFMMap.setOnFMMapInitListener(mapLoadListener);
        mFMMap.setOnFMMapThemeListener(themeLoadListener);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow leaves the same way as the back key: it returns to the
                // outdoor map without a position.
                backToOutdoor(null);
            }
        });
        // The starting extras must hold map_id or a search place, because openMap reads them
        // directly.
        openMap(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent.
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        FMTotalMapCoord target = getTargetCoord(bundle);
        // A map named by a search place wins over map_id, matching the choice openMap makes.
        String mapId = target != null ? target.getMapId() : bundle.getString("map_id");
        // Reuse needs a loaded map with the same id; a map still loading, or a different one, is
        // reopened. For example, a new search place on the open map only clears markers and runs
        // dealWhere again.
        if (isMapLoadCompleted && mMapId.equals(mapId)) {
            mBundle = bundle;
            clearMarkers();
            dealWhere(bundle);
        } else {
            clearMarkers();
            // The old map's layers are dropped, and initAfterMapLoad takes fresh line and location
            // layers from the proxy on the next load.
            mImageLayers.clear();
            mFMMap.removeAll();
            openMap(bundle);
        }
    }

    /**
     * A place from a search names its own map and floor; otherwise they come as map_id and
     * map_group_id.
     */
    private void openMap(Bundle bundle) {
        mBundle = bundle;
        mMapId = bundle.getString("map_id");
        // Defaults to 0 when the key is absent, in which case initAfterMapLoad skips
        // setFocusByGroupId.
        mGroupId = bundle.getInt("map_group_id", 0);
        FMTotalMapCoord target = getTargetCoord(bundle);
        if (target != null) {
            mMapId = target.getMapId();
            mGroupId = target.getGroupId();
        }
        String name = Tools.getInsideMapName(mMapId);
        // Falls back to a fixed title when Tools.getInsideMapName returns null.
        setActionBarTitle(name == null ? "室内地图" : name);
        // Reset before the load starts, so location updates and onNewIntent treat the map as not
        // ready until the theme callback finishes.
        isMapLoadCompleted = false;
        showProDialo("正在加载地图...");
        // The file path is built from the current hotel code and the map id; the result arrives
        // through mapLoadListener.
        mFMMap.openMapByPath(ResourcePath.getIndoorMapFile(ResourcePath.currentHotelCode, mMapId));
    }

    /**
     * The place chosen on a search screen, which puts it under its own class name.
     */
    private FMTotalMapCoord getTargetCoord(Bundle bundle) {
        String where = bundle.getString("map_where");
        // Both search activities store a Stores object, and SearchFragment stores an
        // FMDBSearchElement, each under its own class name as the key. Either way the place
        // becomes a map id, a group, and x, y and z.
        if (MapitemSearchAcitivity.class.getName().equals(where) || MapSearchAcitivity.class.getName().equals(where)) {
            Stores store = (Stores) bundle.getSerializable(where);
            return FMHelper.createFMTotalMapCoord(store.getMid(), store.getGid(), store.getX(), store.getY(), store.getZ());
        } else if (SearchFragment.class.getName().equals(where)) {
            FMDBSearchElement element = (FMDBSearchElement) bundle.getSerializable(where);
            return FMHelper.createFMTotalMapCoord(element.getMapId(), element.getGroupId(), element.getX(), element.getY(), element.getZ());
        }
        // Any other origin, including the outdoor map, gives null, so dealWhere takes its
        // non-search branch.
        return null;
    }

    private OnFMMapInitListener mapLoadListener = new OnFMMapInitListener() {
        @Override
        public void onMapInitSuccess(String mapID) {
            // The theme loads only after the map succeeds, and initAfterMapLoad in turn waits for
            // the theme.
            mFMMap.loadThemeByPath(ResourcePath.getIndoorThemePath(ResourcePath.currentHotelCode));
        }

        @Override
        public void onMapInitFailure(String filePath, int errorCode) {
            // On failure the dialog closes but isMapLoadCompleted stays false, so location updates
            // are still ignored.
            dismissProDialog();
            ToastUtil.showToast(getApplicationContext(), "地图加载失败" + filePath);
        }
    };

    private OnFMMapThemeListener themeLoadListener = new OnFMMapThemeListener() {
        @Override
        public void onSuccess(String themeID) {
            // Last step of the load chain.
            initAfterMapLoad();
        }

        @Override
        public void onFailure(String s, int i) {
            dismissProDialog();
            ToastUtil.showToast(getApplicationContext(), "主题加载失败");
        }
    };

    private void initAfterMapLoad() {
        // A group id above 0 is focused; 0, the openMap default, keeps the map's own floor.
        if (mGroupId > 0) {
            mFMMap.setFocusByGroupId(mGroupId);
        }
        FMLayerProxy layerProxy = mFMMap.getFMLayerProxy();
        mLineLayer = layerProxy.getFMLineLayer();
        // Both layers are added before isMapLoadCompleted is set, so the location listener never
        // reaches a null mLocationLayer.
        mFMMap.addLayer(mLineLayer);
        mLocationLayer = layerProxy.getFMLocationLayer();
        mFMMap.addLayer(mLocationLayer);
        isMapLoadCompleted = true;
        dismissProDialog();
        // The stored bundle is handled now that the layers exist, and updateMap then redraws with
        // any marker or route it added.
        dealWhere(mBundle);
        mFMMap.updateMap();
    }

    private void dealWhere(Bundle bundle) {
        FMTotalMapCoord target = getTargetCoord(bundle);
        if (target != null) {
            // A history row tapped in SearchActivity only marks the place; all else routes to it.
            if ("target_add_marker".equals(bundle.getString("map_target"))) {
                FMHelper.addEndMarker(mFMMap, mImageLayers, target);
            } else {
                routeTo(target);
            }
        } else {
            // From the outdoor map: go on with the route it calculated, and show the position.
            if (bundle.containsKey("target_calculate_route") && FMPath.instance.isCalculate()) {
                // Needs both the key and an FMPath.instance that is already calculated; if either
                // is missing, no route is drawn.
                showPath();
            }
            FMTotalMapCoord position = (FMTotalMapCoord) bundle.getSerializable("locate_position");
            // A position on another map is ignored; only one matching mMapId moves the marker.
            if (position != null && mMapId.equals(position.getMapId())) {
                FMHelper.updateLocationMarker(mLocationLayer, position.getGroupId(), position.getMapCoord());
            }
        }
    }

    private void routeTo(FMTotalMapCoord end) {
        // Earlier start, end and line markers are removed first, so only the new route shows.
        clearMarkers();
        FMTotalMapCoord start = FMHelper.getStartCoordinate(getApplicationContext());
        // Without a start position nothing is calculated, and a toast tells the user.
        if (start == null) {
            ToastUtil.showToast(getApplicationContext(), "无法获取您的位置");
            return;
        }
        FMPath path = new FMPath.Builder().start(start).end(end).build();
        path.calculate(getApplicationContext());
        // showPath runs only when the calculation produced a result.
        if (path.isCalculate()) {
            showPath();
        }
    }

    /**
     * Draws the part of FMPath's route that lies on this map and shows the whole route's length
     * and time.
     */
    private void showPath() {
        FMNaviAnalysisHelper.FMNaviResults results = FMPath.instance.getCalculateResult();
        // getNaviResults is keyed by map id, so get(mMapId) picks the stretches of the route on
        // this map.
        List<FMNaviResult> onThisMap = results.getNaviResults().get(mMapId);
        FMPath.instance.showPath(mFMMap, mImageLayers, mLineLayer, onThisMap);
        NavigationUtils.NavigationDataDescription description = NavigationUtils.forNavigationDataDescription(results.getSportValues());
        tv_indoor_route.setText(description.getTotalDistanceDesc() + "  " + description.getTotalTimeDesc());
        // clearMarkers hides this text again.
        tv_indoor_route.setVisibility(View.VISIBLE);
    }

    private void clearMarkers() {
        FMHelper.removeStartAndEndMarker(mImageLayers);
        FMHelper.removeLineMarker(mLineLayer);
        tv_indoor_route.setVisibility(View.GONE);
    }

    private OnFMReceiveLocationListener mLocationListener = new OnFMReceiveLocationListener() {
        @Override
        public void onReceiveLocation(int positioningType, FMTotalMapCoord originLocation, FMTotalMapCoord currentLocation, float angle) {
            // Updates that arrive before the load chain finishes are dropped because
            // mLocationLayer does not exist yet; null locations are dropped too.
            if (!isMapLoadCompleted || currentLocation == null) {
                return;
            }
            if (mMapId.equals(currentLocation.getMapId())) {
                FMHelper.updateLocationMarker(mLocationLayer, currentLocation.getGroupId(), currentLocation.getMapCoord(), angle);
                // Redraws at once, so the marker follows each update.
                mFMMap.updateMap();
            } else if (!Tools.isInsideMap(currentLocation.getMapId())
                    && FMLocationService.instance(getApplicationContext()).isInNavigationMode()) {
                // Walked out of the building while navigating: the outdoor map carries on.
                backToOutdoor(currentLocation);
            }
        }

        @Override
        public void onBorderChangedWithMangroveCode(int mangroveCode) {
        }
    };

    private void backToOutdoor(FMTotalMapCoord position) {
        Bundle bundle = new Bundle();
        // map_where tells the outdoor screen which screen the bundle came from.
        bundle.putString("map_where", IndoorMapActivity.class.getName());
        if (position != null) {
            // Set only when leaving during navigation; the back key and the toolbar pass null.
            bundle.putSerializable("locate_position", position);
        }
        FMAPI.instance().gotoActivity(this, OutdoorMapActivity.class, bundle);
        // finish closes this screen after the outdoor one has been started.
        finish();
    }

    @Override
    public void onBackPressed() {
        backToOutdoor(null);
    }

    @Override
    protected void onResume() {
        // mFMMap stays null until init has run.
        if (mFMMap != null) {
            mFMMap.onResume();
        }
        // Registered here and removed in onPause, so updates arrive only while this screen is in
        // the foreground.
        FMLocationService.instance(getApplicationContext()).registerListener(mLocationListener);
        super.onResume();
    }

    @Override
    protected void onPause() {
        FMLocationService.instance(getApplicationContext()).unregisterListener(mLocationListener);
        super.onPause();
    }
}
