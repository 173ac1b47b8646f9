/*
 * Turns Android location fixes into map coordinates tagged with a service area and mapId, and
 * keeps the latest one for readers. start registers a listener with the location manager and
 * schedules a ping of the DHCP service URLs 1.5 seconds later. Each fix is handed to the shared
 * executor, where LocateRunnable converts WGS84 to Web Mercator and picks the service area from
 * the border manager. It may then swap in an indoor mapId, constrain the path against the previous
 * fix, update the consecutive indoor and outdoor counters, and store the result under the base
 * lock. A fix that reaches processing first cancels the pending ping; otherwise the ping result
 * selects the server config, and stop undoes registration and clears state.
 */
package com.norbetor.android.wrapmv.service;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norbetor.android.analysis.navi.FMConstraintRoad;
import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.analysis.search.FMSearchResult;
import com.norbetor.android.analysis.search.model.FMSearchModelByMapCoordRequest;
import com.norbetor.android.data.FMExecutorServiceManager;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.utils.FMCoordinateConvert;
import com.norbetor.android.wrapmv.FMConfig;
import com.norbetor.android.wrapmv.FMLocateBorderManager;
import com.norbetor.android.wrapmv.FMLocateDataManager;
import com.norbetor.android.wrapmv.Tools;
import com.norbetor.android.wrapmv.entity.FMExternalModelRelation;
import com.norbetor.android.wrapmv.ping.FMPingManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class FMGpsLocationProvider extends FMLocationProvider<FMGpsLocationWrapped> {

    /** 连续定位次数上限 */
    private static final int MAX_GPS_COMPLETE_COUNT = 3;
    private static final String STATUS_OUT_OF_SERVICE = "GPS在服务外";
    private static final String STATUS_TEMPORARILY_UNAVAILABLE = "GPS暂停服务";
    private static final String STATUS_AVAILABLE = "GPS服务正常";
    private static final String STATUS_PING_UNAVAILABLE = "Ping解析异常";
    /** 延时1.5秒执行ping任务 */
    private static final long DELAY_PING_TASK = 1500;
    private static FMGpsLocationProvider sLocationProvider;
    private Context mContext;
    private FMGpsLocationWrapped mLocationCoord;

    private LocationManager mLocationManager = null;

    private String mProvider = null;

    private OnFMGpsStatusListener mOnGpsStatusListener = null;
    private OnBorderChangedListener mOnBorderChangedListener;
    private final ExecutorService mExecutorService;

    /** 非室外(室内)连续定位次数 */
    private volatile int mIndoorLocateCount = 0;
    /** 非室内(室外)连续定位次数 */
    private volatile int mOutdoorLocateCount = 0;
    private FMNaviAnalyser mOutsideNaviAnalyser = null;
    private String mOutsideNaviMapId = null;
    /**
     * Used only by ensureLocateMapId and cached with the mapId it was loaded for, so it stays null
     * until a fix arrives while the locate data manager's code matches the service code.
     */
    private FMSearchAnalyser mOutsideSearchAnalyser = null;
    private String mOutsideSearchMapId = null;
    private FMConstraintRoad mConstraintRoad = new FMConstraintRoad();
    /**
     * Main-looper handler: log-text callbacks and the delayed ping run on the UI thread, while fix
     * processing runs on the executor.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationListener mGpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Each fix becomes its own executor task, so conversion, searching and route
            // constraint run off the thread that delivers location callbacks.
            mExecutorService.submit(new LocateRunnable(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            // Nothing happens without a status listener; in particular, the stored fix and
            // counters are cleared only when one is set. With a listener, losing service or a
            // temporary outage drops the last fix and resets both counters, while becoming
            // available only notifies.
            if (mOnGpsStatusListener != null) {
                if (status == LocationProvider.OUT_OF_SERVICE) {
                    clearLocateData();
                    mOnGpsStatusListener.gpsOutOfService();
                } else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                    clearLocateData();
                    mOnGpsStatusListener.gpsUnAvailable();
                } else if (status == LocationProvider.AVAILABLE) {
                    mOnGpsStatusListener.gpsAvailable();
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    private FMPingManager mPingManager;

    private FMGpsLocationProvider(Context context) {
        // Only the application context is kept, since this singleton outlives its callers.
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // The provider is chosen at construction from providers enabled at that moment, and again
        // at start if none was enabled then.
        mProvider = mLocationManager.getBestProvider(getDefaultCriteria(), true);
        mExecutorService = FMExecutorServiceManager.getFMExecutorServiceManager().getExecutorService();

        // The ping listener is attached once here; its onFinished later applies the server address
        // the ping reports.
        mPingManager = new FMPingManager();
        mPingManager.setOnPingListener(mOnPingListener);
    }

    /**
     * Created lazily with double-checked locking; only the first caller's context is used, and the
     * argument is ignored on later calls.
     */
    public static FMGpsLocationProvider getInstance(Context context) {
        if (sLocationProvider == null) {
            synchronized (FMGpsLocationProvider.class) {
                if (sLocationProvider == null) {
                    sLocationProvider = new FMGpsLocationProvider(context);
                }
            }
        }
        return sLocationProvider;
    }

    /**
     * 抽象类接口
     */
    @Override
    public void start() {
        // The running guard makes repeated start calls do nothing, so the listener is registered
        // once and at most one ping is scheduled from here.
        if (!isServerRunning()) {
            clearLocateData();
            if (mProvider == null) {
                mProvider = mLocationManager.getBestProvider(getDefaultCriteria(), true);
            }
            // Min time and min distance of 0 ask for every update. Stale data is cleared first so
            // counts start fresh. With no provider enabled yet, GPS is asked for, so fixes arrive
            // once it is turned on.
            mLocationManager.requestLocationUpdates(
                    mProvider != null ? mProvider : LocationManager.GPS_PROVIDER, 0, 0,
                    mGpsLocationListener);
            setServerRunning(true);
            // A fix that reaches LocateRunnable within 1.5 seconds removes this callback, so the
            // ping runs only when no fix has been processed by then.
            mHandler.postDelayed(mPingDHCPServiceRunnable, DELAY_PING_TASK);
        }
    }

    @Override
    public void stop() {
        if (isServerRunning()) {
            // Reverses start: updates are removed, the pending ping is cancelled, the flag is
            // cleared, and then stored data is reset.
            mLocationManager.removeUpdates(mGpsLocationListener);
            mHandler.removeCallbacks(mPingDHCPServiceRunnable);
            setServerRunning(false);
            clearLocateData();
        }
    }

    @Override
    public FMGpsLocationWrapped getLocationWrapped() {

        // Readers get a copy taken under the lock, so changing the returned object does not touch
        // the stored fix; null means no fix since the last clear.
        synchronized (mLock) {

            FMGpsLocationWrapped gpsLocationWrapped = null;

            if (mLocationCoord != null) {
                gpsLocationWrapped = mLocationCoord.clone();
            }

            return gpsLocationWrapped;
        }
    }

    @Override
    void setLocationWrapped(FMGpsLocationWrapped wrapped) {
        synchronized (mLock) {
            this.mLocationCoord = wrapped;
        }
    }

    @Override
    public void clearLocateData() {
        // Goes through setLocationWrapped so the reset takes the same lock as readers; the
        // volatile counters are reset outside it.
        setLocationWrapped(null);
        mIndoorLocateCount = 0;
        mOutdoorLocateCount = 0;
    }

    public boolean isOverMaxInsideCount() {
        // True once three consecutive fixes have stayed on the same indoor map. The counter is
        // capped at 3, so this stays true until a map change or an outdoor fix resets it.
        return mIndoorLocateCount >= MAX_GPS_COMPLETE_COUNT;
    }

    /**
     * 添加GPS事件监听
     */
    public void setOnGpsStatusListener(OnFMGpsStatusListener listener) {
        mOnGpsStatusListener = listener;
    }

    /**
     * 设置轮廓数据变更监听
     */
    public void setOnBorderChangedListener(OnBorderChangedListener listener) {
        mOnBorderChangedListener = listener;
    }

    private Criteria getDefaultCriteria() {
        // These criteria drive getBestProvider both in the constructor and in start when no
        // provider was found earlier.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setBearingRequired(true);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        criteria.setSpeedRequired(false);

        return criteria;
    }

    private FMGpsLocationWrapped handleGpsLocation(FMGpsLocationWrapped wrapped) {
        // The outdoor analyser is cached per mapId and loaded again when the fix's mapId changes.
        String outsideMapId = wrapped.mTotalMapCoord.getMapId();
        if (mOutsideNaviAnalyser == null || !TextUtils.equals(outsideMapId, mOutsideNaviMapId)) {
            mOutsideNaviAnalyser = Tools.getFMNaviAnalyserByMapId(outsideMapId);
            mOutsideNaviMapId = outsideMapId;
        }
        FMTotalMapCoord current = wrapped.mTotalMapCoord;
        // mLocationCoord still holds the previous fix here, because LocateRunnable stores the new
        // one only after this method returns. Both the route constraint and ensureLocateCount rely
        // on that order.
        FMGpsLocationWrapped previous = mLocationCoord;
        // Skipped for the first fix after a clear, or when no analyser exists for the fix's mapId.
        if (mOutsideNaviAnalyser != null && previous != null) {
            mOutsideNaviAnalyser.pathConstraintWithRoad(
                    current.getGroupId(),
                    previous.mTotalMapCoord.getMapCoord(),
                    current.getMapCoord(), mConstraintRoad);
        }

        // The mapId swap runs before counting, so when a fix falls in a linked building the
        // counters compare the indoor mapId.
        ensureLocateMapId(current);
        ensureLocateCount(current);
        return wrapped;
    }

    /**
     * 坐标落在有室内关联的建筑内时，将其mapId改为室内地图的mapId
     */
    void ensureLocateMapId(FMTotalMapCoord current) {

        FMLocateDataManager manager =
                FMConfig.getConfig().getLocateDataManager();
        // Runs only when a locate data manager exists and its code equals the border manager's
        // current service code; otherwise the outdoor mapId from the borders stays.
        if (manager != null) {
            int serviceMangroveCode =
                    FMConfig.getConfig().getLocateBorderManager()
                            .getServiceMangroveCode();
            if (manager.getMangroveCode() == serviceMangroveCode) {
                if (mOutsideSearchAnalyser == null
                        || !TextUtils.equals(current.getMapId(), mOutsideSearchMapId)) {
                    mOutsideSearchAnalyser = Tools
                            .getFMSearchAnalyserByMapId(current.getMapId());
                    mOutsideSearchMapId = current.getMapId();
                    // With no analyser for this mapId, the fix keeps its outdoor mapId; the next
                    // call tries to load it again because the analyser is still null.
                    if (mOutsideSearchAnalyser == null) {
                        return;
                    }
                }
                FMSearchModelByMapCoordRequest request = new FMSearchModelByMapCoordRequest(
                        current.getGroupId(), current.getMapCoord());
                List<FMSearchResult> list = mOutsideSearchAnalyser
                        .executeFMSearchRequest(request);
                // The first result whose fid has an external relation wins, and later results are
                // not checked; if none matches, the mapId is unchanged.
                for (FMSearchResult buildingResult : list) {
                    String buildingFid = (String) buildingResult
                            .get("fid");
                    FMExternalModelRelation relation = FMConfig.getConfig().getExternalModelRelation
                            (buildingFid);
                    if (relation != null) {
                        String indoorMapId = relation.getMapId();
                        current.setMapId(indoorMapId);
                        break;
                    }
                }
            }
        }
    }

    void ensureLocateCount(FMTotalMapCoord current) {
        String currentMapId = current.getMapId();
        FMGpsLocationWrapped previous = mLocationCoord;
        // With no previous fix, the previous mapId is taken to be the current one, so the first
        // fix counts as a repeat. For example, three indoor fixes on one map after a clear give
        // counts 1, 2, 3, and a fourth stays at 3.
        String preMapId = previous == null ? currentMapId
                : previous.mTotalMapCoord.getMapId();
        if (currentMapId.equals(preMapId)) {
            if (Tools.isInsideMap(currentMapId)) {
                this.mOutdoorLocateCount = 0;
                ++this.mIndoorLocateCount;
                if (mIndoorLocateCount > MAX_GPS_COMPLETE_COUNT) {
                    mIndoorLocateCount = MAX_GPS_COMPLETE_COUNT;
                }
            } else {
                mIndoorLocateCount = 0;
                ++mOutdoorLocateCount;
                if (mOutdoorLocateCount > MAX_GPS_COMPLETE_COUNT) {
                    mOutdoorLocateCount = MAX_GPS_COMPLETE_COUNT;
                }
            }
        } else {
            // Any mapId change resets both counters, so counting restarts from zero on the new
            // map.
            mOutdoorLocateCount = 0;
            mIndoorLocateCount = 0;
        }
    }

    class LocateRunnable implements Runnable {

        private Location mLocation;

        LocateRunnable(Location location) {
            mLocation = location;
        }

        @Override
        public void run() {

            if (mLocation != null) {
                // Any fix that reaches the executor cancels the pending delayed ping, even if it
                // then falls outside every border.
                mHandler.removeCallbacks(mPingDHCPServiceRunnable);
                double[] coords = FMCoordinateConvert.wgs2WebMercator(
                        mLocation.getLongitude(), mLocation.getLatitude());
                FMTotalMapCoord totalMapCoord = handleMapCoord(coords);
                // Fixes outside every border are dropped without changing the stored fix or the
                // counters.
                if (totalMapCoord == null) {
                    return;
                }
                FMGpsLocationWrapped wrapped = handleMapCoord(totalMapCoord,
                        mLocation.getAccuracy());
                FMGpsLocationWrapped hgWrapped = handleGpsLocation(wrapped);
                setLocationWrapped(hgWrapped);
                // The main-thread log gets a clone of the stored fix, but the indoor count it
                // prints is read when the post runs, not when the fix was stored.
                final FMGpsLocationWrapped locationWrapped = hgWrapped.clone();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnGpsStatusListener != null) {
                            mOnGpsStatusListener.logText(locationWrapped.toString()+"\n室内次数 "+mIndoorLocateCount);
                        }
                    }
                });
            }
        }

        /**
         * 将经纬度转换为处理过的地图坐标
         */
        FMTotalMapCoord handleMapCoord(double[] coords) {
            FMMapCoord outsideMapCoord = new FMMapCoord(coords[0], coords[1]);
            FMLocateBorderManager manager = FMConfig.getConfig()
                    .getLocateBorderManager();
            int currentServerMangroveCode = manager
                    .contain(outsideMapCoord);

            // When the fix lies in a different area than the current service, including code 0
            // outside all borders, the border manager switches to that code. The border listener
            // is then called directly on this executor thread.
            if (manager.getServiceMangroveCode() != currentServerMangroveCode) {
                manager.setServerConfig(currentServerMangroveCode);
                if (mOnBorderChangedListener != null) {
                    mOnBorderChangedListener
                            .onBorderChanged(currentServerMangroveCode);
                }
            }
            FMTotalMapCoord totalMapCoord = null;
            // 0 表示坐标不在任何轮廓内
            if (currentServerMangroveCode != 0) {
                totalMapCoord = new FMTotalMapCoord(outsideMapCoord);
                // The mapId comes from the border entry for this code, and the group id is always
                // the outdoor group.
                String mapId = manager.queryOutdoorMapId(currentServerMangroveCode);
                totalMapCoord.setMapId(mapId);
                totalMapCoord.setGroupId(Tools.OUTSIDE_MAP_GROUPID);
            }

            return totalMapCoord;
        }

        /**
         * 处理完本身坐标后构造定位坐标
         */
        FMGpsLocationWrapped handleMapCoord(FMTotalMapCoord totalMapCoord,
                                            float accuracy) {
            FMGpsLocationWrapped wrapped = new FMGpsLocationWrapped(
                    totalMapCoord);
            // Android's accuracy replaces the default of 100 set in FMGpsLocationWrapped.
            wrapped.mAccuracy = accuracy;
            return wrapped;
        }
    }

    private Runnable mPingDHCPServiceRunnable = new Runnable() {

        @Override
        public void run() {
            List<String> list = FMConfig.getConfig().getLocateBorderManager()
                    .getAllDHCPServiceUrls();
            // Each DHCP service URL gets the local IP appended verbatim; getAvailableAddress below
            // cuts the reported URL back at its last '=' to recover the base.
            String ipAddress = FMMacService.instance().getLocalIpAddress(mContext);
            Iterator<String> iterator = list.iterator();
            List<String> pingList = new ArrayList<>();
            while (iterator.hasNext()){
                String url = iterator.next();
                url += ipAddress;
                pingList.add(url);
            }

            mPingManager.connect(pingList);
        }
    };
    private FMPingManager.OnPingListener mOnPingListener = new FMPingManager.OnPingListener() {

        // Cuts the URL just after its last '=', so "a?b=c" becomes "a?b="; a URL with no '=', an
        // empty string or null is returned unchanged.
        private String getAvailableAddress(String url) {
            String urlRegion = url;
            if (!TextUtils.isEmpty(urlRegion)) {
                int i = url.lastIndexOf("=");
                if (i != -1) {
                    // 截取到最后一个'='（含）
                    urlRegion = urlRegion.substring(0, i + 1);
                }
            }
            return urlRegion;
        }

        @Override
        public void onFinished(String url) {
            FMLocateBorderManager manager = FMConfig.getConfig()
                    .getLocateBorderManager();
            // The service code is read before and after applying the address, so the border
            // listener fires only when the code actually changes.
            int serviceMangroveCode = manager.getServiceMangroveCode();
            String address = getAvailableAddress(url);
            manager.setServerConfig(address);
            int newServiceMangroveCode = manager.getServiceMangroveCode();
            if (serviceMangroveCode != newServiceMangroveCode) {
                if (mOnBorderChangedListener != null) {
                    mOnBorderChangedListener.onBorderChanged(newServiceMangroveCode);
                }
            }

            // An empty or null address is reported to the status listener on the main thread as a
            // ping parse failure.
            if (TextUtils.isEmpty(address)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnGpsStatusListener != null) {
                            mOnGpsStatusListener.logText(STATUS_PING_UNAVAILABLE);
                        }
                    }
                });
            }
        }
    };

    public interface OnBorderChangedListener {
        /**
         * 轮廓数据变更监听
         */
        void onBorderChanged(int currentServerMangroveCode);
    }
}
