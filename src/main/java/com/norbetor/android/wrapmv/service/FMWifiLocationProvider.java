/*
 * Runs a Wi-Fi based positioning loop. A singleton owns one Timer with two repeating tasks: one
 * asks the WifiManager to scan, and the other queries a locate server with the device's
 * upper-cased MAC address. The server's XML reply wraps JSON. When ErrorCode is zero, the map id
 * and X/Y are scaled and transformed into a map coordinate, road-constrained against the previous
 * fix, counted for same-map streaks, and stored under mLock. Failed requests feed TaskFilter,
 * which wipes the stored data after three faults in a row. Status text reaches the listener
 * through a Handler rather than the Timer thread.
 */
package com.norbetor.android.wrapmv.service;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.norbetor.android.analysis.navi.FMConstraintRoad;
import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.map.FMYPTransformer;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.wrapmv.FMConfig;
import com.norbetor.android.wrapmv.FMDateUtils;
import com.norbetor.android.wrapmv.FMLocateDataManager;
import com.norbetor.android.wrapmv.Tools;
import com.norbetor.android.wrapmv.entity.FMServerConfig;
import com.norbetor.android.wrapmv.entity.FMWifiMap;
import com.norbetor.android.wrapmv.ping.FMURLConnectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WIFI 定位提供者
 */
public class FMWifiLocationProvider extends FMLocationProvider<FMWifiLocationWrapped> {

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static FMWifiLocationProvider sLocationProvider;

    /**
     * The application context is kept so the long-lived singleton does not hold an Activity.
     */
    private Context            mContext;
    private FMMacService       mMacService;
    private ScanWifiTask       mScanWifiTask;
    private GetLocationTask    mGetLocationTask;
    /**
     * A java.util.Timer runs every task on one thread, so a scan and a location request never run
     * at the same time. The timer is created in start and cancelled and nulled in stop.
     */
    private Timer              mTimer;
    private TaskFilter         mTaskFilter;
    private WifiController     mWifiController;
    /**
     * The latest accepted fix. It is read and written under mLock, except for the previous-fix
     * reads in handleWifiLocation and ensureLocateCount.
     */
    private FMWifiLocationWrapped mLocationWrapped;

    private static final int MAX_WIFI_COMPLETE_COUNT = 4;

    /**
     * The number of consecutive accepted fixes on one map, from 0 to MAX_WIFI_COMPLETE_COUNT. It
     * resets on clearLocateData or on a map change.
     */
    private int mIndoorLocateCount;
    private boolean isRunning;
    /**
     * One instance is reused across calls and passed to pathConstraintWithRoad on each accepted
     * fix.
     */
    private FMConstraintRoad mConstraintRoad = new FMConstraintRoad();
    /**
     * Bound to the looper of the thread that creates the singleton; logErrorMsg posts there, so
     * listener callbacks run on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    private OnFMWifiStatusListener mOnFMWifiStatusListener;

    private FMWifiLocationProvider(Context context) {
        mContext = context.getApplicationContext();
        mMacService = FMMacService.instance();
        mTaskFilter = new TaskFilter();
        mWifiController = new WifiController(mContext);
    }

    /**
     * The context is only used on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static FMWifiLocationProvider getInstance(Context context) {
        if (null == sLocationProvider) {
            synchronized (FMWifiLocationProvider.class) {
                if (null == sLocationProvider) {
                    sLocationProvider = new FMWifiLocationProvider(context);
                }
            }
        }
        return sLocationProvider;
    }

    @Override
    public void start() {
        // Returning early keeps a second start from creating a second Timer and duplicate tasks.
        if (isRunning) {
            return;
        }
        isRunning = true;
        clearLocateData();
        // The timer must exist before startScanWifiTask and startGetLocationTask schedule on it.
        mTimer = new Timer();
        startScanWifiTask();
        startGetLocationTask();
    }

    @Override
    public void stop() {
        // Each field is null-checked, so stop is harmless before any start.
        isRunning = false;
        stopScanWifiTask();
        stopGetLocationTask();

        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        clearLocateData();
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public FMWifiLocationWrapped getLocationWrapped() {
        synchronized (mLock) {
            // Callers get a copy, so they cannot change the stored fix; the result is null until
            // the first accepted fix.
            return mLocationWrapped != null ? mLocationWrapped.clone() : null;
        }
    }

    @Override
    void setLocationWrapped(FMWifiLocationWrapped locationWrapped) {
        synchronized (mLock) {
            mLocationWrapped = locationWrapped;
        }
    }

    @Override
    public void clearLocateData() {
        // Called by start, stop and TaskFilter.hit. It resets the fix, the fault streak and the
        // same-map count together.
        setLocationWrapped(null);
        mTaskFilter.clearHits();
        mIndoorLocateCount = 0;
    }

    /**
     * 扫描Wifi任务
     */
    private class ScanWifiTask extends TimerTask {

        @Override
        public void run() {
            mWifiController.scanWifi();
        }
    }

    /**
     * 获取位置任务
     */
    private class GetLocationTask extends TimerTask {

        @Override
        public void run() {
            String macAddress = mMacService.getMacAddress(mContext);
            // A missing MAC skips this tick and is not counted as a fault.
            if (TextUtils.isEmpty(macAddress)) {
                logErrorMsg("mac address: " + macAddress);
                return;
            }

            FMServerConfig serverConfig = FMConfig.getConfig().getLocateBorderManager().getServerConfig();
            if (null == serverConfig) {
                return;
            }

            String wifiLocate = serverConfig.getWifiLocate();
            if (TextUtils.isEmpty(wifiLocate)) {
                int mangroveCode = FMConfig.getConfig().getLocateBorderManager().getServiceMangroveCode();
                logErrorMsg("mac address: " + macAddress + " mangroveCode: " + mangroveCode);
                return;
            }
            // The URL is the trimmed base plus the upper-cased MAC, e.g. " A/x=" with "ab:cd"
            // gives "A/x=AB:CD".
            StringBuffer sb = new StringBuffer();
            sb.append(wifiLocate.trim());
            sb.append(macAddress.toUpperCase());

            String url = sb.toString();
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            try {
                conn = FMURLConnectionUtils.createURLConnection(url);
                inputStream = conn.getInputStream();
                // The result is the text of the last "string" element, or null when there is none.
                String result = parserInputStream(inputStream);
                // An empty reply is only logged and does not count as a fault.
                if (TextUtils.isEmpty(result)) {
                    logErrorMsg(macAddress);
                    return;
                }

                JSONObject jsonObject = new JSONObject(result);

                // A missing ErrorCode throws JSONException and is counted as a fault below; a
                // non-zero code is only logged.
                int errorCode = jsonObject.getInt("ErrorCode");
                if (0 == errorCode) {
                    FMWifiLocationWrapped wrapped = parseWifiPosition(jsonObject);
                    if (null == wrapped) {

                        // 定位点无效，增加违规次数
                        mTaskFilter.hit();
                        return;
                    }
                    // 路网约束并更新连续定位计数
                    handleWifiLocation(wrapped);

                    setLocationWrapped(wrapped);
                    // A good fix ends the fault streak.
                    mTaskFilter.clearHits();

                    FMWifiLocationWrapped wifiLocationWrapped = wrapped.clone();
                    logErrorMsg(wifiLocationWrapped.toString() + "\n次数 " + mIndoorLocateCount);
                } else {
                    logErrorMsg("parse result errorCode is not zero");
                }
            } catch (Exception e) {

                // Any network, XML or JSON failure counts as one fault.
                mTaskFilter.hit();
                logErrorMsg(e.toString());
            } finally {
                // Runs on every path, including the early returns inside the try.
                FMFileUtils.closeQuietly(inputStream);
                FMURLConnectionUtils.disconnect(conn);
            }
        }
    }

    /**
     * The listener is read when the Runnable runs, not when it is posted; with no listener set,
     * the message is dropped. Each message is prefixed with the current time and a newline.
     */
    private void logErrorMsg(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnFMWifiStatusListener != null) {
                    mOnFMWifiStatusListener.wifiPositionServerError(FMDateUtils.getCurrentTime() + "\n" + msg);
                }
            }
        });
    }

    /**
     * 处理Wifi 定位点（路网约束与连续定位计数）
     *
     * @param wrapped 当前定位点
     */
    private void handleWifiLocation(FMWifiLocationWrapped wrapped) {
        String mapId = wrapped.mTotalMapCoord.getMapId();

        FMNaviAnalyser naviAnalyser = Tools.getFMNaviAnalyserByMapId(mapId);
        FMWifiLocationWrapped previous = mLocationWrapped;
        // The road constraint is skipped for the first fix after a clear, or when no analyser
        // exists for the map.
        if (null != naviAnalyser && previous != null) {
            naviAnalyser.pathConstraintWithRoad(wrapped.mTotalMapCoord.getGroupId(),
                    previous.mTotalMapCoord.getMapCoord(),
                    wrapped.mTotalMapCoord.getMapCoord(),
                    mConstraintRoad);
        }

        ensureLocateCount(wrapped.mTotalMapCoord);
    }

    /**
     * Wifi 定位连续点计数
     *
     * @param coord 当前定位点
     */
    void ensureLocateCount(FMTotalMapCoord coord) {
        // With no previous fix, lastMapId equals mapId, so the first fix counts as 1. Fixes on
        // maps A, A, A, A, A give 1, 2, 3, 4, 4; a fix on B then gives 0, and the next B fix gives
        // 1.
        String mapId = coord.getMapId();
        FMWifiLocationWrapped previous = mLocationWrapped;
        String lastMapId = (previous == null) ? mapId : previous.mTotalMapCoord.getMapId();
        if (!mapId.equals(lastMapId)) {
            mIndoorLocateCount = 0;
            return;
        }

        ++mIndoorLocateCount;
        if (mIndoorLocateCount > MAX_WIFI_COMPLETE_COUNT) {
            mIndoorLocateCount = MAX_WIFI_COMPLETE_COUNT;
        }
    }

    /**
     * 从json 中解析出相应的Wifi 定位点
     *
     * @param jsonObject 定位服务返回的结果
     */
    private FMWifiLocationWrapped parseWifiPosition(JSONObject jsonObject) throws JSONException {
        // All four keys are required; a missing one throws JSONException, which the caller counts
        // as a fault.
        int mapId = jsonObject.getInt("MapId");
        double mapX = jsonObject.getDouble("X");
        double mapY = jsonObject.getDouble("Y");
        int maxRssi = jsonObject.getInt("MaxRssi");

        FMLocateDataManager fmLocateDataManager = FMConfig.getConfig().getLocateDataManager();
        if (null == fmLocateDataManager) {
            logErrorMsg("LocateDataManager is not init");
            return null;
        }
        // Each lookup below that fails logs and returns null, which the caller counts as a fault.
        FMWifiMap fmWifiMap = fmLocateDataManager.getWifiMap(mapId);
        if (null == fmWifiMap) {
            logErrorMsg("LocateDataManager can't find mapId");
            return null;
        }

        FMYPTransformer ypTransformer = FMConfig.getConfig().getYPTransformer();
        if (null == ypTransformer) {
            logErrorMsg("ypTransformer can't find");
            return null;
        }

        // Server X/Y are multiplied by the wifi map's scale factors, e.g. X=10 with scaleX=0.5
        // gives 5, then transformed using the wifi map's own mapId field.
        FMTotalMapCoord coord = ypTransformer.transform(fmWifiMap.mapId, mapX * fmWifiMap.scaleX, mapY * fmWifiMap.scaleY);
        if (null == coord) {
            logErrorMsg("ypTransformer convert error");
            return null;
        }

        FMWifiLocationWrapped wifiLocationWrapped = new FMWifiLocationWrapped(coord);
        wifiLocationWrapped.mMaxRssi = maxRssi;
        return wifiLocationWrapped;
    }

    /**
     * Every START_TAG named "string", ignoring case, overwrites value, so the last one wins.
     */
    private String parserInputStream(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        String value = null;

        try {
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("string".equalsIgnoreCase(name)) {
                            value = parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (IOException | XmlPullParserException e) { // 继续抛出该异常
            // Rethrown so the calling task counts a fault; finally closes the stream on both
            // paths.
            throw e;
        } finally {
            FMFileUtils.closeQuietly(inputStream);
        }
        return value;
    }

    /**
     * 连续定位次数是否达到上限
     */
    public boolean isOverMaxInsideCount() {
        // True once four consecutive same-map fixes have been counted.
        return mIndoorLocateCount >= MAX_WIFI_COMPLETE_COUNT;
    }

    /**
     * 是否有连续定位计数
     */
    public boolean isOverInsideCount() {
        // True after at least one accepted fix since the last reset or map change.
        return mIndoorLocateCount > 0;
    }

    /**
     * Wifi 异常消除
     */
    class TaskFilter {

        /**
         * The number of consecutive faults that triggers clearLocateData.
         */
        static final int MAX_FAULt = 3;

        private int mHits = 0;

        /**
         * The counter is clamped at MAX_FAULt, so every fault at the cap clears the data again.
         * For example, hits 1 and 2 do nothing, hit 3 clears, and hit 4 stays at 3 and clears
         * again.
         */
        public void hit() {
            ++mHits;
            mHits = (mHits > MAX_FAULt) ? MAX_FAULt : mHits;
            if (mHits >= MAX_FAULt) {
                clearLocateData();
            }
        }

        public void clearHits() {
            mHits = 0;
        }
    }

    /**
     * WIFI 操作
     */
    class WifiController {
        private WifiManager mWifiManager;

        WifiController(Context context) {
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        /**
         * Wifi 扫描
         */
        public void scanWifi() {
            // A scan is only requested while Wi-Fi is enabled; the startScan result is ignored and
            // no scan results are read here.
            boolean enable = isWifiEnable();
            if (enable) {
                mWifiManager.startScan();
            }
        }

        public boolean isWifiEnable() {
            return mWifiManager.isWifiEnabled();
        }

        /**
         * openWifi and closeWifi call setWifiEnabled only when the state differs.
         */
        public void openWifi() {
            if (!mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(true);
            }
        }

        public void closeWifi() {
            if (mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(false);
            }
        }
    }

    /**
     * Passing null stops listener callbacks.
     */
    public void setOnFMWifiStatusListener(OnFMWifiStatusListener listener) {
        mOnFMWifiStatusListener = listener;
    }

    private void startScanWifiTask() {
        // Cancelling first keeps a repeated start from leaving an older task scheduled.
        stopScanWifiTask();
        mScanWifiTask = new ScanWifiTask();
        // Fixed-delay schedule: the first scan runs after 500 ms, then about every second.
        mTimer.schedule(mScanWifiTask, 500, 1000);
    }

    private void stopScanWifiTask() {
        if (null != mScanWifiTask) {
            mScanWifiTask.cancel();
        }
    }

    private void startGetLocationTask() {
        stopGetLocationTask();
        mGetLocationTask = new GetLocationTask();
        // Starts 300 ms after the first scan, then repeats about every second.
        mTimer.schedule(mGetLocationTask, 800, 1000);
    }

    private void stopGetLocationTask() {
        if (null != mGetLocationTask) {
            mGetLocationTask.cancel();
        }
    }
}
