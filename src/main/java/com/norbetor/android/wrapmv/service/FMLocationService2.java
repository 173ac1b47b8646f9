/*
 * Merges two position sources into one stream of map coordinates. The first source is platform GPS
 * fixes, which are converted to Web Mercator and placed on the outdoor map. The second is a
 * server-side WiFi position, fetched once per second over HTTP by device MAC after a one-shot
 * fetch of per-map scale data. A shared Timer thread does the HTTP work and posts results to
 * mHandler, which feeds WiFi samples into dispatchLocation; GPS samples go there straight from the
 * location callback. dispatchLocation holds back the first fix until the GPS and WiFi streak
 * counters agree or a wait has passed, then lets assertLocation choose which latest sample to emit
 * to listeners or upload. init must run before start, and destroy undoes init.
 */
package com.norbetor.android.wrapmv.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;

import com.norbetor.android.analysis.navi.FMConstraintRoad;
import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.analysis.search.FMSearchResult;
import com.norbetor.android.analysis.search.model.FMSearchModelByMapCoordRequest;
import com.norbetor.android.map.FMYPTransformer;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.utils.FMCoordinateConvert;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.wrapmv.FMConfig;
import com.norbetor.android.wrapmv.Tools;
import com.norbetor.android.wrapmv.entity.FMExternalModelRelation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 提供定位服务，综合WIFI和GPS定位，提供连续的位置，包括室内外切换定位的收敛
 */
@Deprecated
class FMLocationService2 implements FMLocationMonitor {
    /**
     * Prefix joined to a method name to form each log tag, for example TAG + "start".
     */
    private static final String TAG = "FMLocationService#";
    /**
     * The single instance, created lazily by getInstance.
     */
    private static FMLocationService2 mInstance = null;
    /**
     * Makes init run only once; destroy clears it only when the timer still exists.
     */
    private boolean isInit;

    ////////////////////////////////////////////////////////////////////////
    // 定位服务的状态，true：启动  false：停止
    private volatile boolean isRunning = false;

    ////////////////////////////////////////////////////////////////////////
    private static final int GPS_MAX_ACCURACY = 15;//gps定位精度识别阀值
    private IndoorGpsRange mGpsRange;//GPS忽略数据
    private Context mContext;
    /**
     * Set only after requestLocationUpdates succeeds and cleared after removeUpdates, so repeated
     * startGPS or stopGPS calls do not register or remove twice.
     */
    private volatile boolean mGPSServerRunning = false;
    private LocationManager mLocationManager = null;
    private LocationListener mGpsLocationListener = null;
    /**
     * Chosen once in initGPS; startGPS replaces a null value with the GPS provider before
     * registering.
     */
    private String mProvider = null;
    private OnFMGpsStatusListener mOnFMGpsStatusListener = null;

    ///////////////////////////////////////////////////////////////////////
    private volatile boolean mWIFIServerRunning = false;
    private WifiManager mWifiManager = null;
    /**
     * One daemon thread runs the scan, map and position tasks in turn, so a slow HTTP request
     * delays the next scan and poll.
     */
    private Timer mTimer = null;
    private TimerTask mTaskMapInfo = null;
    private TimerTask mTaskPositionInfo = null;
    private TimerTask mTaskScanWifi = null;
    private FMMacService mMacServer = null;
    private FMCallService mCallServer = null;
    private IndoorGpsRange mWifiRange;//WIFI忽略数据
    /**
     * Keyed by the server's map id, filled by dealMapData and read by dealPositionData; when it is
     * non-empty, startWIFI skips the map fetch and polls positions directly.
     */
    private SparseArray<LocMapDetail> mMapDetails = new SparseArray<>();
    /**
     * Fetched lazily in startWIFI; WiFi positioning does not start while it is null.
     */
    private FMYPTransformer mTransformer = null;
    private OnFMWifiStatusListener mOnFMWifiStatusListener = null;

    ///////////////////////////////////////////////////////////////////////////
    // true: 第一次定位已完成  false:第一次定位还没有完成
    private volatile boolean isFirstLocateCompleted = false;
    private volatile boolean isInNavigationMode = false;//true:在导航模式下 false:非导航模式
    /**
     * -1 means no first-fix wait window is open; needFirstLocate stamps the time on the first
     * sample, and dispatchLocation resets it to -1 after each accepted sample.
     */
    private long mStartTime = -1L;
    /**
     * The previously emitted sample, passed to listeners as the starting coordinate of each move.
     */
    private FMLocationWrapped mLastLocatePosition = null;
    /**
     * An atomic holder so other threads can read the position; after the first fix it tracks every
     * emitted coordinate, not only the first.
     */
    private AtomicReference<FMTotalMapCoord> mMyLocatePositionRef
            = new AtomicReference<>(null);

    //GPS定位次数
    private static final int MAX_GPS_COMPLETE_COUNT = 2;
    //WIFI定位次数
    private static final int MAX_WIFI_COMPLETE_COUNT = 4;
    //GPS室内
    public static final int LOCATE_INSIDE = 2;
    //GPS室外
    public static final int LOCATE_OUTSIDE = 1;
    /**
     * Lengths of the current runs of GPS samples that resolved to the same indoor map (inside) or
     * to the outdoor map (outside).
     */
    private int mGPSLocateInsideCount = 0;
    private int mGPSLocateOutsideCount = 0;
    //WIFI定位
    private int mWifiLocateInsideCount = 0;
    /**
     * The map id that the current GPS or WiFi run is counted against; it stays null until the
     * second sample of that type.
     */
    private String mGpsInitValue = null;
    private String mWifiInitValue = null;
    //路径分析
    private FMConstraintRoad mConstraintRoad = new
            FMConstraintRoad();
    //必须等待第一次定位的最小最大时间
    public static final int LOCATE_MIN_WAIT_TIME = 5000;
    public static final int LOCATE_MAX_WAIT_TIME = 30000;
    //定位服务监听接口
    private ArrayList<OnFMReceiveLocationListener> mListenerList =
            new ArrayList<>();
    /**
     * Values of mType that decide which wrapper subclass a sample is cast to in the decision code.
     */
    public static final int TYPE_GPS = 0;
    public static final int TYPE_WIFI = 1;
    /**
     * The latest sample of each type; they are used as the previous point for road constraint and
     * as the candidates in assertLocation.
     */
    private FMGpsLocationWrapped mLastGpsLocation;
    private FMWifiLocationWrapped mLastWifiLocation;

    /**
     * Both endpoints reply with XML whose "string" element holds a JSON document; the position URL
     * gets the MAC address appended as the tagMac query value.
     */
    private final static String URL_MAP_INFO = "http://203.0.113.183:8073/ServiceApi.asmx/GetDetailMapInfoWithJson";
    private final static String URL_POSITION_INFO = "http://203.0.113.183:8073/ServiceApi.asmx/GetTagStatusExtendWithJson?tagMac=";
    /**
     * Map id stamped on every GPS fix; the GPS streak logic treats it as the outdoor result.
     */
    private final static String OUTSIDE_MAP_ID = "79982";//室外地图ID
    /**
     * Codes posted to mHandler from the timer thread; WIFI_DELAY_TIME carries elapsed milliseconds
     * in arg1.
     */
    private static final int WIFI_DELAY_TIME = -1;
    private static final int WIFI_LOCATE_SUCCESS = 0;
    private static final int WIFI_MAP_SUCCESS = 1;
    /**
     * Map errors stop the WiFi service in the handler, while position errors only reset the WiFi
     * streak.
     */
    private static final int ERROR_WIFI_REQUEST_MAP_DATA = 10; // 表示请求wifi地图数据失败
    private static final int ERROR_WIFI_REQUEST_PARSER_MAP_DATA = 11; //表示wifi地图数据解析失败
    private static final int ERROR_WIFI_REQUEST_POSITION_DATA = 20; // 表示请求wifi定位数据失败
    private static final int ERROR_WIFI_REQUEST_PARSER_POSITION_DATA = 21; //表示wifi定位数据解析失败

    /**
     * Accuracy in metres of the last GPS fix from Location.getAccuracy; it stays 100 until a fix
     * arrives.
     */
    private float mAccuracy = 100; // 默认100米精度
    /**
     * The sample chosen by the latest assertLocation call; dispatchLocation reads it right after
     * needFirstLocate or filterPosition.
     */
    private FMLocationWrapped mOutLocationWrapped = null;

    /**
     * Only getInstance constructs; the mHandler field initializer runs here, so the Handler binds
     * to the Looper of the thread that first calls getInstance.
     */
    private FMLocationService2() {
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null turns the callbacks
     * off.
     */
    @Override
    public void setOnFMWifiStatusListener(OnFMWifiStatusListener listener) {
        this.mOnFMWifiStatusListener = listener;
    }

    @Override
    public void setOnFMGpsStatusListener(OnFMGpsStatusListener listener) {
        this.mOnFMGpsStatusListener = listener;
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice; notification loops
     * walk the list from last to first.
     */
    @Override
    public void registerListener(OnFMReceiveLocationListener listener) {
        mListenerList.add(listener);
    }

    @Override
    public void unregisterListener(OnFMReceiveLocationListener listener) {
        this.mListenerList.remove(listener);
    }

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static FMLocationService2 getInstance() {
        if (mInstance == null) {
            synchronized (FMLocationService2.class) {
                mInstance = new FMLocationService2();
            }
        }
        return mInstance;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    //初始化-------------------------------------------------------------------------------
    public void init(Context context) {
        if (isInit) {
            return;
        }
        this.mContext = context;
        mLocationManager =
                (LocationManager) this.mContext.getSystemService(Context.LOCATION_SERVICE);
        //call service
        mCallServer = FMCallService.instance();
        mCallServer.init(context);
        mMacServer = FMMacService.instance();
        //sensor service
        FMSensorAPI.instance().init(context);
        initGPS();
        initWIFI();
        FMLog.i(TAG + "init", "Location service is initialised...");
        isInit = true;
    }

    //开始
    @Override
    public boolean start() {
        boolean canStart = true;
        //验证定位权限
        if (!checkLocationValid(mContext)) {
            canStart = false;
        } else {
            // Each sub-service is started only if it is not already on, so calling start again
            // after a partial stop does not register twice.
            if (!isRunning) {
                //重力感应器
                if (!FMSensorAPI.instance().isOpening()) {
                    FMSensorAPI.instance().start();
                }
                //GPS
                if (!mGPSServerRunning) {
                    startGPS();
                }
                //WIFI
                if (!mWIFIServerRunning) {
                    startWIFI();
                }
                FMLog.i(TAG + "start", "Location service is opened...");
                isRunning = true;
            }
        }
        return canStart;
    }

    //停止-------------------------------------------------------------------------
    @Override
    public void stop() {
        //重力感应器
        if (FMSensorAPI.instance().isOpening()) {
            FMSensorAPI.instance().stop();
        }
        //GPS
        if (mGPSServerRunning) {
            stopGPS();
        }
        //WIFI
        if (mWIFIServerRunning) {
            stopWIFI();
        }
        clearState();
        FMLog.i(TAG + "stop", "Location service is stopped...");
        isRunning = false;
    }

    //摧毁
    @Override
    public void destroy() {
        // stop runs first so the tasks are cancelled before the timer goes away; after destroy,
        // init must run again before start.
        stop();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            isInit = false;
            //清除监听器
            mListenerList.clear();
            FMLog.i(TAG + "destroy", "Location service is destroyed...");
        }
    }

    /**
     * 初始化GPS
     */
    private void initGPS() {
        // 设置定位条件
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(true);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        criteria.setSpeedRequired(false);
        // 获取GPS信息
        mProvider = mLocationManager.getBestProvider(criteria, true);
        //set gps listener
        mGpsLocationListener = new LocationListener() {
            // Runs on the thread chosen by requestLocationUpdates in startGPS, which may differ
            // from the handler thread that delivers WiFi samples.
            public void onLocationChanged(final Location location) {
                if (location != null) {
                    if (mOnFMGpsStatusListener != null) {
                        mOnFMGpsStatusListener.logText(location.toString());
                    }
                    // Stored before the border check, so it reflects the latest fix even when that
                    // fix is not dispatched.
                    mAccuracy = location.getAccuracy();
                    //坐标转换
                    double[] coords =
                            FMCoordinateConvert
                                    .wgs2WebMercator(location.getLongitude(),
                                            location.getLatitude());
                    //创建定位信息
                    FMTotalMapCoord totalMapCoord = new FMTotalMapCoord();
                    // wgs2WebMercator returns longitude-based x at index 0 and latitude-based y at
                    // index 1.
                    totalMapCoord.getMapCoord().x = coords[0];
                    totalMapCoord.getMapCoord().y = coords[1];
                    totalMapCoord.setMapId(OUTSIDE_MAP_ID);
                    totalMapCoord.setGroupId(Tools.OUTSIDE_MAP_GROUPID);
                    //判断定位点所在的服务器边界，每次都验证一次，便于改变以后验证
                    int mangroveSerCode = FMConfig.getConfig()
                            .getLocateBorderManager()
                            .contain(totalMapCoord.getMapCoord());
                    //判断是否需要跳转服务器，
                    // 如果和当前服务器一致，则无需操作
                    //如果不一致，则需要跳转服务器
                    if (FMConfig.getConfig().getLocateBorderManager()
                            .getServiceMangroveCode()
                            != mangroveSerCode) {
                        //通知服务器变动
                        for (int i = mListenerList.size() - 1; i >= 0;
                             i--) {
                            mListenerList.get(i)
                                    .onBorderChangedWithMangroveCode(mangroveSerCode);
                        }
                        //修改配置文件中的标识位
                        FMConfig.getConfig().getLocateBorderManager()
                                .setServerConfig(mangroveSerCode);
                    } else {
                        // Fixes carry their accuracy so assertLocation can prefer WiFi when it is
                        // worse than 30 m.
                        FMGpsLocationWrapped gpsLocationWrapped =
                                new FMGpsLocationWrapped(TYPE_GPS,
                                        totalMapCoord);
                        gpsLocationWrapped.mAccuracy = mAccuracy;
                        FMLog.e("GPSLocate",
                                "mAccuracy: " + mAccuracy + ", " +
                                        "location: " + gpsLocationWrapped
                                        .mTotalMapCoord.getMapCoord()
                                        .toString());
                        dispatchLocation(gpsLocationWrapped);
                    }
                }
            }

            public void onProviderDisabled(String arg0) {
            }

            public void onProviderEnabled(String arg0) {
            }

            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {
                // The GPS streaks are reset on loss of service only when a status listener is set,
                // because the resets sit inside that null check.
                if (mOnFMGpsStatusListener != null) {
                    if (status == LocationProvider.OUT_OF_SERVICE) {
                        mGPSLocateOutsideCount = 0;
                        mGPSLocateInsideCount = 0;
                        FMLog.i("GPS", "GPS OUT_OF_SERVICE...");
                        mOnFMGpsStatusListener.gpsOutOfService();
                    } else if (status == LocationProvider
                            .TEMPORARILY_UNAVAILABLE) {
                        mGPSLocateOutsideCount = 0;
                        mGPSLocateInsideCount = 0;
                        FMLog.i("GPS",
                                "GPS TEMPORARILY_UNAVAILABLE...");
                        mOnFMGpsStatusListener.gpsUnAvailable();
                    } else if (status == LocationProvider.AVAILABLE) {
                        mOnFMGpsStatusListener.gpsAvailable();
                    }
                }

            }
        };
    }

    /**
     * 开启GPS定位
     */
    public void startGPS() {
        //gps 如果已经启动，就return
        if (mGPSServerRunning) {
            return;
        }
        //是否具有操作gps的权限,如果权限不足，则直接返回
        if (Build.VERSION.SDK_INT >= 23
                && ActivityCompat.checkSelfPermission(this.mContext,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && (ActivityCompat.checkSelfPermission(this.mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        // A minimum time and distance of 0 request every available update. mProvider comes from
        // getBestProvider with enabledOnly set to true, or is the GPS provider when none was
        // enabled at init.
        if (mProvider == null) {
            mProvider = LocationManager.GPS_PROVIDER;
        }
        // Minimum time and distance of 0 ask for every update the provider produces.
        mLocationManager.requestLocationUpdates(mProvider, 0, 0,
                mGpsLocationListener);
        mGPSServerRunning = true;
    }

    /**
     * 关闭GPS定位
     */
    public void stopGPS() {
        //gps如果已经停止，就return
        if (!mGPSServerRunning) {
            return;
        }
        // When both permissions are missing it returns before removeUpdates, so mGPSServerRunning
        // stays true.
        if (ActivityCompat.checkSelfPermission(this.mContext,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && (ActivityCompat.checkSelfPermission(this.mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        mLocationManager.removeUpdates(mGpsLocationListener);
        mGPSServerRunning = false;
    }

    /**
     * WIFI初始化
     */
    private void initWIFI() {
        // The timer is a daemon, so its thread does not keep the process alive; it is created once
        // per init and cancelled by destroy.
        mWifiManager =
                (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mTimer = new Timer("FMLocateServer", true);
    }

    /**
     * 开启WIFI定位
     */
    public void startWIFI() {
        //wifi如果已经启动，return
        if (mWIFIServerRunning) {
            return;
        }
        // Scanning starts before the transformer check; if the transformer is missing, the scan is
        // stopped again and the running flag stays false, so a later startWIFI tries again.
        startScanWifi();
        if (mTransformer == null) {
            mTransformer = FMConfig.getConfig().getYPTransformer();
        }
        if (mTransformer == null) {
            FMLog.le("initWIFI", "WIFI定位服务出错");
            stopScanWifi();
            return;
        }
        //地图数据处理，如果地图数据已存在，则只获取位置数据，不存在，获取地图数据
        if (mMapDetails.size() == 0) {
            startExecuteMapTask();
        } else {
            startExecutePositionTask();
        }
        //服务启动
        mWIFIServerRunning = true;
    }

    /**
     * 关闭WIFI
     */
    public void stopWIFI() {
        //wifi已经停止，return
        if (!mWIFIServerRunning) {
            return;
        }
        // Cancels all three tasks; any of them may be null, which each stop helper tolerates.
        stopScanWifi();
        stopMapTask();
        stopPositionTask();
        mWIFIServerRunning = false;
    }

    /**
     * 获取第一次定位得到的位置
     *
     * @return 第一次定位成功，返回定位点坐标；第一次定位不成功，返回null。
     */
    @Override
    public FMTotalMapCoord getFirstMyLocatePosition() {
        // Returns null before the first fix and after stop, because clearState empties the
        // reference.
        return mMyLocatePositionRef.get();
    }

    /**
     * 清空保存的当前位置坐标值
     */
    @Override
    public void clearFirstMyLocatePosition() {
        mMyLocatePositionRef.set(null);
    }

    public boolean isInNavigationMode() {
        return isInNavigationMode;
    }

    public void setInNavigationMode(boolean inNavigationMode) {
        this.isInNavigationMode = inNavigationMode;
    }

    //启动wifi手机搜索,开启定时任务，启动后执行
    private void startScanWifi() {
        // Asks the platform for a WiFi scan immediately and then every 1000 ms on the timer
        // thread.
        mTaskScanWifi = new TimerTask() {
            @Override
            public void run() {
                mWifiManager.startScan();
            }
        };
        //每间隔1秒中执行
        mTimer.schedule(mTaskScanWifi, 0, 1000);
    }

    //执行获取地图数据的定时任务
    private void startExecuteMapTask() {
        // Runs once, at once; on success the handler cancels it and starts position polling.
        mTaskMapInfo = new TimerTask() {
            @Override
            public void run() {
                getMapData();
            }
        };
        mTimer.schedule(mTaskMapInfo, 0);
    }

    //执行获取位置数据的定时任务
    private void startExecutePositionTask() {
        // Polls every 1000 ms; a tick with an empty MAC address makes no request.
        mTaskPositionInfo = new TimerTask() {
            @Override
            public void run() {
                //获取mac地址
                String macAddress = mMacServer.getMacAddress(mContext);
                if (!TextUtils.isEmpty(macAddress)) {
                    getPositionData(macAddress);
                }
            }
        };
        mTimer.schedule(mTaskPositionInfo, 0, 1000);
    }

    //暂停WIFI搜索定时任务
    private void stopScanWifi() {
        // purge drops cancelled tasks from the timer queue so cancelled work does not pile up; the
        // same pattern is used in each stop helper.
        if (mTaskScanWifi != null) {
            mTaskScanWifi.cancel();
            mTimer.purge();
            mTaskScanWifi = null;
        }
    }

    //暂停获取地图数据定时任务
    private void stopMapTask() {
        if (mTaskMapInfo != null) {
            mTaskMapInfo.cancel();
            mTimer.purge();
            mTaskMapInfo = null;
        }
    }

    //暂停获取位置数据定时任务
    private void stopPositionTask() {
        if (mTaskPositionInfo != null) {
            mTaskPositionInfo.cancel();
            mTimer.purge();
            mTaskPositionInfo = null;
        }
    }

    //获取地图数据
    private void getMapData() {
        // Runs on the timer thread; any exception, including a 10 s connect timeout, posts
        // ERROR_WIFI_REQUEST_MAP_DATA, and the handler then stops WiFi.
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(URL_MAP_INFO);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            inputStream = urlConnection.getInputStream();
            // parserMapXML closes the stream itself; the close in finally then acts on a stream
            // that is already closed.
            String content = parserMapXML(inputStream);
            //解析地图详细数据
            dealMapData(content);
        } catch (Exception e) {
            FMLog.e(TAG + "getMapData", e.getMessage());
            mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_MAP_DATA);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    FMLog.e(TAG + "getMapData", e.getMessage());
                    mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_MAP_DATA);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    FMLog.e(TAG + "getMapData", e.getMessage());
                    mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_MAP_DATA);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    //获取位置数据
    private void getPositionData(String mac) {
        // On success, the elapsed time covers connecting, reading, parsing and posting the
        // position; for example, 350 ms becomes arg1 = 350 and reaches wifiDelayTime(350).
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        HttpURLConnection urlConnection = null;
        try {
            long start = System.currentTimeMillis();
            URL url = new URL(URL_POSITION_INFO + mac);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            inputStream = urlConnection.getInputStream();
            String content = parserPosXML(inputStream);
            //解析位置数据
            dealPositionData(content);
            //从开始请求数据到解析得到定位信息总共所花费的时间
            int time = (int) (System.currentTimeMillis() - start);
            Message message = mHandler.obtainMessage(WIFI_DELAY_TIME);
            message.arg1 = time;
            mHandler.sendMessage(message);
        } catch (Exception e) {
            FMLog.e(TAG + "getPositionData", e.getMessage());
            mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_POSITION_DATA);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    FMLog.e(TAG + "getPositionData", e.getMessage());
                    mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_POSITION_DATA);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    FMLog.e(TAG + "getPositionData", e.getMessage());
                    mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_POSITION_DATA);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    //处理地图详细数据,保存各地图的尺寸与坐标缩放比
    private void dealMapData(String mapJson) {
        // The XML parsers return "" when no "string" element was found or parsing failed, so an
        // empty reply counts as a request failure.
        if ("".equals(mapJson)) {
            mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_MAP_DATA);
            return;
        }
        //每次获取地图数据，都将之前的清除
        mMapDetails.clear();
        //解析map json 数据
        try {
            JSONObject jsonObject = new JSONObject(mapJson);
            // ErrorCode 0 means success; any other value has its ErrorText logged and is reported
            // as a parse failure.
            int errorCode = jsonObject.getInt("ErrorCode");
            if (errorCode == 0) {
                JSONArray array = jsonObject.getJSONArray("MapDetail");
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    jsonObject = array.getJSONObject(i);
                    //将地图数据转成实体对象
                    LocMapDetail detail = new LocMapDetail();
                    detail.mapId = jsonObject.getInt("Id");
                    detail.width = jsonObject.getInt("MapWidth");
                    detail.height = jsonObject.getInt("MapHeight");
                    detail.scaleX = jsonObject.getDouble("Scale_X");
                    detail.scaleY = jsonObject.getDouble("Scale_Y");
                    // A repeated Id overwrites the earlier entry.
                    mMapDetails.put(detail.mapId, detail);
                }
                // Posted once after every entry is stored, so position polling never starts with a
                // partly filled table.
                mHandler.sendEmptyMessage(WIFI_MAP_SUCCESS);
            } else {
                String errorInfo = jsonObject.getString("ErrorText");
                FMLog.e(TAG + "dealMapData", errorInfo);
                mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_PARSER_MAP_DATA);
            }
        } catch (Exception e) {
            FMLog.e(TAG + "dealMapData", e.getMessage());
            mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_PARSER_MAP_DATA);
        }
    }

    //处理位置详細数据,并将wifi位置点坐标转换为地理坐标
    private void dealPositionData(String posJson) {
        if ("".equals(posJson)) {
            mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_POSITION_DATA);
            return;
        }
        //解析position json 数据
        try {
            JSONObject jsonObject = new JSONObject(posJson);
            int errorCode = jsonObject.getInt("ErrorCode");
            if (errorCode == 0) {
                //将位置数据转成实体对象
                LocPositionDetail detail = new LocPositionDetail();
                detail.mapId = jsonObject.getInt("MapId");
                detail.x = jsonObject.getDouble("X");
                detail.y = jsonObject.getDouble("Y");
                detail.maxRssi = jsonObject.getInt("MaxRssi");
                //从地图数据集合中获取当前地图缩放比，便于后期根据缩放比转换坐标
                int mapId = detail.mapId;
                // A position on a map missing from the table is dropped without any error message.
                LocMapDetail mapDetail = mMapDetails.get(mapId, null);
                if (mapDetail != null) {
                    //根据坐标缩放比，将点坐标位置转成地图坐标
                    FMTotalMapCoord totalMapCoord = mTransformer.transform
                            (mapDetail.mapId, detail.x * mapDetail.scaleX, detail
                                    .y * mapDetail.scaleY);
                    if (totalMapCoord != null) {
                        FMWifiLocationWrapped locationWrapped =
                                new FMWifiLocationWrapped(TYPE_WIFI,
                                        totalMapCoord);
                        locationWrapped.mMaxRssi = detail.maxRssi;
                        FMLog.e("WIFILocate",
                                "maxRssi: " + detail.maxRssi
                                        + ", location: " + locationWrapped
                                        .mTotalMapCoord.getMapCoord()
                                        .toString());
                        // Posted rather than dispatched directly, so dispatchLocation and the
                        // shared counters are touched on the handler thread instead of the timer
                        // thread.
                        Message message = mHandler.obtainMessage
                                (WIFI_LOCATE_SUCCESS);
                        message.obj = locationWrapped;
                        //通知地图定位
                        mHandler.sendMessage(message);
                    }
                }
            } else {
                String errorInfo = jsonObject.getString("ErrorText");
                FMLog.le(TAG + "dealPositionData", errorInfo);
                mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_PARSER_POSITION_DATA);
            }
        } catch (Exception e) {
            FMLog.le(TAG + "dealPositionData", e.getMessage());
            mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_PARSER_POSITION_DATA);
        }
    }

    //定位位置xml解析数据
    private String parserPosXML(InputStream in) {
        if (in == null) {
            mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_PARSER_POSITION_DATA);
        }
        XmlPullParser parser = Xml.newPullParser();
        String result = "";
        try {
            parser.setInput(in, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("string")) {
                            result = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;

                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            FMLog.le(TAG + "parserPosXML", e.getMessage());
            mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_PARSER_POSITION_DATA);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    FMLog.le(TAG + "parserPosXML", e.getMessage());
                    mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_PARSER_POSITION_DATA);
                }
            }
        }
        return result;
    }

    //定位map xml解析数据
    private String parserMapXML(InputStream in) {
        if (in == null) {
            mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_MAP_DATA);
        }
        XmlPullParser parser = Xml.newPullParser();
        String result = "";
        try {
            parser.setInput(in, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("string")) {
                            result = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;

                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            FMLog.le(TAG + "parserMapXML", e.getMessage());
            mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_PARSER_MAP_DATA);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    FMLog.le(TAG + "parserMapXML", e.getMessage());
                    mHandler.sendEmptyMessage(ERROR_WIFI_REQUEST_PARSER_MAP_DATA);
                }
            }
        }
        return result;
    }

    /**
     * Before the first fix, samples only build streaks; the fix is stored but no listener is
     * called for it. After that, every sample updates the streaks, and the sample chosen by
     * assertLocation is emitted from the last position.
     */
    private void dispatchLocation(FMLocationWrapped locationWrapped) {
        if (!isFirstLocateCompleted) {
            //第一次定位还没有成功
            if (!needFirstLocate(locationWrapped)) {
                //如果满足定位条件
                mMyLocatePositionRef.set(mOutLocationWrapped
                        .mTotalMapCoord);
                isFirstLocateCompleted = true;
                mLastLocatePosition = mOutLocationWrapped;
                mStartTime = -1L;
                // Streaks restart from zero, so after the first fix GPS needs two and WiFi four
                // fresh matching results to count again.
                resetRecords();
            } else {
                //如果不满足定位条件
                return;
            }
        } else {
            //以后定位
            filterPosition(locationWrapped);
            mStartTime = -1L;
            if (mLastLocatePosition == null) {
                mLastLocatePosition = mOutLocationWrapped;
            } else {
                //如果开启了位置跟踪，则上传位置
                if (mCallServer.isRunning()) {
                    FMLog.e("FMCallServer#uploadPosition",
                            "mapId: " + mOutLocationWrapped
                                    .mTotalMapCoord.getMapId());
                    mCallServer.uploadPosition(
                            mMacServer.getMacAddress(mContext),
                            mOutLocationWrapped.mTotalMapCoord);
                } else {
                    //否则，直接将位置返回给界面，执行绘制动作
                    for (int i = mListenerList.size() - 1; i >= 0;
                         i--) {
                        // Listeners get the chosen sample's type, the previous and new
                        // coordinates, and the current sensor angle.
                        mListenerList.get(i).onReceiveLocation(
                                mOutLocationWrapped.mType,
                                mLastLocatePosition.mTotalMapCoord,
                                mOutLocationWrapped.mTotalMapCoord,
                                FMSensorAPI.instance().getAngle());
                    }
                }
                //无论如何这里都需要将当前位置设为上一次位置
                mLastLocatePosition = mOutLocationWrapped;
                mMyLocatePositionRef.set(mOutLocationWrapped
                        .mTotalMapCoord);
            }
        }
    }

    //第一次定位的必要条件
    private boolean needFirstLocate(FMLocationWrapped locationWrapped) {
        // Returns true to keep waiting. While waiting, the sample only extends its own streak; the
        // sample that ends the wait is not counted, and only passes through assertLocation.
        boolean next = true;
        if (mStartTime < 0) {
            mStartTime = System.currentTimeMillis();
        }
        if (needWaitFirstCompleted()) {
            //当第一次定位时间未超时
            if (locationWrapped.mType == FMLocationService2.TYPE_GPS) {
                processFirstGpsLocation(
                        (FMGpsLocationWrapped) locationWrapped);
            } else if (locationWrapped.mType
                    == FMLocationService2.TYPE_WIFI) {
                processFirstWifiLocation(
                        (FMWifiLocationWrapped) locationWrapped);
            }
        } else {
            //当第一次定位时间已经超时
            next = false;
            assertLocation(locationWrapped);
        }
        return next;
    }

    //首次定位后，后续定位的必要条件
    private boolean filterPosition(FMLocationWrapped locationWrapped) {
        boolean needDispatch = false;
        if (locationWrapped.mType ==
                FMLocationService2.TYPE_GPS) {
            processFirstGpsLocation(
                    (FMGpsLocationWrapped) locationWrapped);
        }
        if (locationWrapped.mType ==
                FMLocationService2.TYPE_WIFI) {
            processFirstWifiLocation(
                    (FMWifiLocationWrapped) locationWrapped);
        }
        assertLocation(locationWrapped);
        return needDispatch;
    }

    /**
     * Chooses the output. If the GPS inside streak is at least 2, it uses the last WiFi sample, or
     * the last GPS sample when there is no WiFi. If the WiFi streak is at least 4, it uses GPS
     * inside a WiFi-ignore zone, WiFi inside a GPS-ignore zone or when GPS accuracy is over 30 m,
     * and otherwise the incoming sample. With neither streak, it uses the last GPS sample, then
     * the last WiFi sample. Example: WiFi streak 4, GPS accuracy 45, no zones, so WiFi.
     */
    private void assertLocation(FMLocationWrapped locationWrapped) {
        // These defaults only appear in the log line for the type that does not apply.
        float acc = 100;
        int loc = -100;
        //因为最终取哪个结果，和一定次数的结果有关，因此在首次定位阶段和
        // 非首次定位阶段此处处理是不同
        if (locationWrapped.mType == TYPE_GPS) {
            acc = ((FMGpsLocationWrapped) locationWrapped).mAccuracy;
        } else {
            loc = ((FMWifiLocationWrapped) locationWrapped).mMaxRssi;
        }
        FMLog.i("assertLocation", "************start***************");
        FMLog.i("assertLocation", "GCount: " + mGPSLocateInsideCount
                + ", GA: " + acc + ", WCount: " + mWifiLocateInsideCount +
                ", WR: " + loc);
        if (mGPSLocateInsideCount >= MAX_GPS_COMPLETE_COUNT) {
            if (mLastWifiLocation != null) {
                locationWrapped = mLastWifiLocation;
                FMLog.i("assertLocation", "1-1. use wifi: "
                        + locationWrapped.mTotalMapCoord.toString());
            } else {
                locationWrapped = mLastGpsLocation;
                FMLog.i("assertLocation", "1-2. use gps: "
                        + locationWrapped.mTotalMapCoord.toString());
            }
        } else if (mWifiLocateInsideCount >= MAX_WIFI_COMPLETE_COUNT) {
            //WIFI数据在忽略范围内时使用GPS结果
            if (isWifiIgnore()) {
                locationWrapped = mLastGpsLocation;
                FMLog.i("assertLocation", "2-1. use gps: " +
                        locationWrapped.mTotalMapCoord.toString());
            } else if (isGpsIgnore()) {
                //GPS数据在忽略范围内时使用WIFI结果
                locationWrapped = mLastWifiLocation;
                FMLog.i("assertLocation", "2-2. use wifi: " +
                        locationWrapped.mTotalMapCoord.toString());
            } else if (mLastGpsLocation != null &&
                    mLastGpsLocation.mAccuracy > 30) {
                //GPS精度较差时使用WIFI结果
                locationWrapped = mLastWifiLocation;
                FMLog.i("assertLocation", "2-3. use wifi: " +
                        locationWrapped.mTotalMapCoord.toString());
            }
        } else {
            if (mLastGpsLocation != null) {
                locationWrapped = mLastGpsLocation;
                FMLog.i("assertLocation", "3-1. use gps: " +
                        locationWrapped.mTotalMapCoord.toString());
            } else if (mWifiLocateInsideCount > 0) {
                locationWrapped = mLastWifiLocation;
                FMLog.i("assertLocation", "3-2. use wifi: " +
                        locationWrapped.mTotalMapCoord.toString());
            }
        }
        //修正的位置信息为定位数据
        mOutLocationWrapped = locationWrapped;
    }

    //判断是否GPS数据在忽略范围内，true 忽略
    private boolean isGpsIgnore() {
        return mLastWifiLocation == null ? false : FMConfig.getConfig()
                .getLocateDataManager()
                .isGPSIgnore(mLastWifiLocation.mTotalMapCoord.getMapId(),
                        mLastWifiLocation.mTotalMapCoord.getGroupId(),
                        mLastWifiLocation.mTotalMapCoord.getMapCoord());
    }

    //判断是否WIFI数据忽略范围内，true 忽略
    private boolean isWifiIgnore() {
        return mLastGpsLocation == null ? false : FMConfig.getConfig()
                .getLocateDataManager()
                .isWifiIgnore(mLastGpsLocation.mTotalMapCoord.getMapId(),
                        mLastGpsLocation.mTotalMapCoord.getGroupId(),
                        mLastGpsLocation.mTotalMapCoord.getMapCoord());
    }

    /**
     * Called only once mLastGpsLocation is set, since it is the start of the road constraint
     * written into the shared mConstraintRoad. The first outdoor model at the point whose fid has
     * an external relation supplies an indoor map id, which is also written into the sample;
     * otherwise the outdoor id is returned.
     */
    private String getGPSLocateResult(FMGpsLocationWrapped
                                              gpsLocationWrapped) {
        //将定位点约束到路网上
        FMNaviAnalyser naviAnalyser = Tools
                .getFMNaviAnalyserByMapId(OUTSIDE_MAP_ID);
        naviAnalyser.pathConstraintWithRoad(
                gpsLocationWrapped.mTotalMapCoord.getGroupId(),
                mLastGpsLocation.mTotalMapCoord.getMapCoord(),
                gpsLocationWrapped.mTotalMapCoord.getMapCoord(),
                mConstraintRoad);
        //查找定位点所在的模型，若该模型关联了室内地图，则使用该地图ID
        FMSearchModelByMapCoordRequest request = new
                FMSearchModelByMapCoordRequest(
                gpsLocationWrapped.mTotalMapCoord.getGroupId(),
                gpsLocationWrapped.mTotalMapCoord.getMapCoord());
        for (FMSearchResult model : Tools
                .getFMSearchAnalyserByMapId(OUTSIDE_MAP_ID)
                .executeFMSearchRequest(request)) {
            String fidName = (String) model.get("fid");
            FMExternalModelRelation relation = FMConfig.getConfig()
                    .getExternalModelRelation(fidName);
            if (relation != null) {
                String mapId = relation.getMapId();
                gpsLocationWrapped.mTotalMapCoord.setMapId(mapId);
                return mapId;
            }
        }
        return OUTSIDE_MAP_ID;
    }

    /**
     * Constrains only when an analyser exists for the sample's map; the result is always the
     * sample's own map id.
     */
    private String getWIFILocateResult
            (FMWifiLocationWrapped wifiLocationWrapped) {
        //将定位点约束到路网上
        FMNaviAnalyser naviAnalyser = Tools
                .getFMNaviAnalyserByMapId(wifiLocationWrapped
                        .mTotalMapCoord.getMapId());
        if (naviAnalyser != null) {
            naviAnalyser.pathConstraintWithRoad(
                    wifiLocationWrapped
                            .mTotalMapCoord.getGroupId(),
                    mLastWifiLocation.mTotalMapCoord.getMapCoord(),
                    wifiLocationWrapped.mTotalMapCoord.getMapCoord(),
                    mConstraintRoad);
        }
        return wifiLocationWrapped.mTotalMapCoord.getMapId();
    }

    //处理GPS定位结果，统计连续得到相同结果的次数
    private void processFirstGpsLocation(
            FMGpsLocationWrapped gpsLocationWrapped) {
        if (mLastGpsLocation == null) {
            mLastGpsLocation = gpsLocationWrapped;
        } else {
            String result = getGPSLocateResult(gpsLocationWrapped);
            if (mGpsInitValue == null) {
                mGpsInitValue = result;
            }
            if (result.equals(mGpsInitValue) && Tools.isInsideMap(result)) {
                mGPSLocateOutsideCount = 0;
                // Above 10000 the count drops to 2 and then becomes 3, so it stays at or above the
                // threshold without ever overflowing.
                if (mGPSLocateInsideCount > 10000) {
                    mGPSLocateInsideCount = MAX_GPS_COMPLETE_COUNT;
                }
                ++mGPSLocateInsideCount;
            } else {
                //结果为室外地图ID时，累计室外次数
                if (result.equals(OUTSIDE_MAP_ID)) {
                    mGPSLocateInsideCount = 0;
                    mGpsInitValue = result;
                    if (mGPSLocateOutsideCount > 10000) {
                        mGPSLocateOutsideCount = MAX_GPS_COMPLETE_COUNT;
                    }
                    mGPSLocateOutsideCount++;
                } else {
                    //结果发生变化，重新计数
                    mGPSLocateOutsideCount = 0;
                    mGPSLocateInsideCount = 0;
                    mGpsInitValue = result;
                }
            }
            mLastGpsLocation = gpsLocationWrapped;
        }
    }

    //处理WIFI定位结果，统计连续得到相同结果的次数
    private void processFirstWifiLocation(
            FMWifiLocationWrapped wifiLocationWrapped) {
        if (mLastWifiLocation == null) {
            mLastWifiLocation = wifiLocationWrapped;
        } else {
            String result = getWIFILocateResult(wifiLocationWrapped);
            if (mWifiInitValue == null) {
                mWifiInitValue = result;
            }
            if (result.equals(mWifiInitValue)) {
                // The same overflow guard as for GPS; it resets to 4, which becomes 5 after the
                // increment.
                if (mWifiLocateInsideCount > 10000) {
                    mWifiLocateInsideCount = MAX_WIFI_COMPLETE_COUNT;
                }
                ++mWifiLocateInsideCount;
            } else {
                mWifiLocateInsideCount = 0;
                mWifiInitValue = result;
            }
            mLastWifiLocation = wifiLocationWrapped;
        }
    }

    /**
     * Stops waiting at once when both GPS (inside or outside run of 2 or more) and WiFi (run of 4
     * or more) agree; after 5000 ms, either one alone is enough. Example: at 6000 ms with a GPS
     * inside run of 2 and a WiFi run of 1, it returns false.
     */
    private boolean needWaitFirstCompleted() {
        //默认等待
        boolean needWait = true;
        //已等待的时间
        long timeout = System.currentTimeMillis() - mStartTime;
        //gps条件是否累计满足
        boolean isFirstInside = false;
        if (mGPSLocateInsideCount >=
                MAX_GPS_COMPLETE_COUNT ||
                mGPSLocateOutsideCount >=
                        MAX_GPS_COMPLETE_COUNT) {
            isFirstInside = true;
        }
        //gps 与wifi条件都满足
        if (isFirstInside && mWifiLocateInsideCount >=
                MAX_WIFI_COMPLETE_COUNT) {
            needWait = false;
        } else {
            //定位时间超过LOCATE_MIN_WAIT_TIME后，只要gps或wifi有一个条件满足，
            // 就结束第一次定位，给结果
            if (timeout > LOCATE_MIN_WAIT_TIME) {
                if (isFirstInside ||
                        mWifiLocateInsideCount >=
                                MAX_WIFI_COMPLETE_COUNT) {
                    needWait = false;
                }
            }
        }
        return needWait;
    }

    /**
     * 检查定位是否有效，它是GPS + WIFI两种定位模式的组合，
     * 需要GPS已开启且WIFI已连接
     *
     * @param context 上下文
     * @return true有效, false 无效
     */
    @Override
    public boolean checkLocationValid(Context context) {
        LocationManager manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean providerEnabled = manager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Uses mContext instead of the argument, so init must have run before this is called.
        ConnectivityManager conn = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiAvailable = false;
        NetworkInfo[] allNetworkInfo = conn.getAllNetworkInfo();
        for (NetworkInfo ni : allNetworkInfo) {
            NetworkInfo.State state = ni.getState();
            if (state == NetworkInfo.State.CONNECTED) {
                int netType = ni.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    wifiAvailable = true;
                    break;
                }
            }
        }
        return providerEnabled && wifiAvailable;
    }

    /**
     * Called by stop; the emitted position history in mLastLocatePosition is left as it is.
     */
    private void clearState() {
        isFirstLocateCompleted = false;
        clearFirstMyLocatePosition();
        resetRecords();
    }

    /**
     * Clears the samples and streaks that assertLocation and the counters depend on.
     */
    private void resetRecords() {
        // mLastLocatePosition and mOutLocationWrapped are not touched here; only the streak state
        // is cleared.
        mGPSLocateOutsideCount = 0;
        mLastWifiLocation = null;
        mLastGpsLocation = null;
        mWifiLocateInsideCount = 0;
        mGPSLocateInsideCount = 0;
        mGpsInitValue = null;
        mWifiInitValue = null;
    }

    //地图详情对象
    private static class LocMapDetail {
        public int mapId;
        public int width;
        public int height;
        public double scaleX;
        public double scaleY;
    }

    //位置详情对象
    private static class LocPositionDetail {
        public int mapId;
        public double x;
        public double y;
        public int maxRssi;
    }

    //室外定位，地理坐标对象
    private static class GpsIndoor {
        String mapid;
        GpsBorder[] border;
    }

    //室外定位，地理坐标
    private static class GpsBorder {
        int gid;
        double[] mapCoords;
    }

    //地理坐标结合
    private static class IndoorGpsRange {
        GpsIndoor[] gps_ignore_data;
    }

    //处理消息
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The success callback fires before dispatch, even if the sample then ends up not
                // emitted.
                case WIFI_LOCATE_SUCCESS:
                    if (mOnFMWifiStatusListener != null) {
                        mOnFMWifiStatusListener.wifiAvailable();
                    }
                    FMWifiLocationWrapped wifiLocationWrapped = (FMWifiLocationWrapped) msg.obj;
                    dispatchLocation(wifiLocationWrapped);
                    break;
                case WIFI_DELAY_TIME:
                    if (mOnFMWifiStatusListener != null) {
                        mOnFMWifiStatusListener.wifiDelayTime(msg.arg1);
                    }
                    break;
                case ERROR_WIFI_REQUEST_POSITION_DATA:
                    // A failed poll breaks the WiFi run, so four new matching results are needed
                    // before WiFi counts toward a fix again.
                    mWifiLocateInsideCount = 0;
                    if (mOnFMWifiStatusListener != null) {
                        mOnFMWifiStatusListener.wifiPositionServerError("位置信息获取失败...");
                    }
                    break;
                case ERROR_WIFI_REQUEST_PARSER_POSITION_DATA:
                    FMLog.e(TAG, "位置数据解析错误");
                    mWifiLocateInsideCount = 0;
                    if (mOnFMWifiStatusListener != null) {
                        mOnFMWifiStatusListener.wifiPositionServerError("位置信息解析失败...");
                    }
                    break;
                case ERROR_WIFI_REQUEST_MAP_DATA:
                    // stopWIFI leaves isRunning true, so start will not restart WiFi; stop and
                    // then start are needed to fetch the maps again.
                    stopWIFI();
                    mWifiLocateInsideCount = 0;
                    if (mOnFMWifiStatusListener != null) {
                        mOnFMWifiStatusListener.wifiMapServerError("地图信息获取失败...");
                    }
                    break;
                case ERROR_WIFI_REQUEST_PARSER_MAP_DATA:
                    FMLog.e(TAG, "地图数据解析错误");
                    stopWIFI();
                    mWifiLocateInsideCount = 0;
                    if (mOnFMWifiStatusListener != null) {
                        mOnFMWifiStatusListener.wifiMapServerError("地图信息获取失败...");
                    }
                    break;
                case WIFI_MAP_SUCCESS:
                    // Switches from the one-shot map task to one-second position polling; the map
                    // task has already finished, so cancelling it only clears the reference.
                    stopMapTask();
                    startExecutePositionTask();
                    break;
                default:
                    break;
            }
        }
    };
}
