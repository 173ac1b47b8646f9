/*
 * Delivers positions from an FMMixStrategy to registered listeners once a second on the main
 * thread, or uploads them through FMCallService while that service is running. A single lazily
 * created instance wires the strategy's border-change callback and initialises the sensor and call
 * services in its constructor. start() starts the sensor API and the strategy, then schedules a
 * fresh Timer task; stop() cancels the timer and stops both again. Each listener callback gets the
 * previous and current coordinates plus the sensor angle read at delivery time.
 */
package com.norbetor.android.wrapmv.service;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.wrapmv.strategy.FMMixStrategy;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主要用于定位对外统一接口服务类
 */
public class FMLocationManager implements FMLocationMonitor {
    /**
     * Both callback loops read this list on the main looper; register and unregister change it
     * from whatever thread calls them, with no locking.
     */
    private ArrayList<OnFMReceiveLocationListener> mListenerList = new ArrayList<>();
    private Context mContext;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whether the event
     * came from the Timer thread or from the strategy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Timer mLocateTimer;
    /**
     * Stays null until the first tick that has a fix. It is then seeded with that fix, so the
     * first callback reports the same old and new coordinate.
     */
    private FMLocationWrapped mLastLocatePosition;
    private static FMLocationManager sLocationManage;
    private boolean isRunning;
    private FMMixStrategy mStrategy;
    private FMCallService mCallServer;
    private FMMacService mMacService;

    /**
     * Receives border changes from the strategy on whatever thread raises them and reposts each
     * one to the main thread for every listener.
     */
    private FMGpsLocationProvider.OnBorderChangedListener mOnBorderChangedListener
            = new FMGpsLocationProvider.OnBorderChangedListener() {
        @Override
        public void onBorderChanged(final int mangroveCode) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Walking backwards means a listener that removes itself during its callback
                    // does not shift the indices still to be visited.
                    for (int i = mListenerList.size() - 1;i >= 0;--i) {
                        OnFMReceiveLocationListener l = mListenerList.get(i);
                        l.onBorderChangedWithMangroveCode(mangroveCode);
                    }
                }
            });
        }
    };

    /**
     * Builds the default mixing strategy from the same context.
     */
    private FMLocationManager(Context context) {
        this(context, new FMMixStrategy(context));
    }

    /**
     * Keeps only the application context, so the process-wide instance does not hold an Activity.
     * The border listener is attached before start() can run, and the sensor and call services are
     * initialised once, here.
     */
    private FMLocationManager(Context context, FMMixStrategy strategy) {
        mContext = context.getApplicationContext();
        mStrategy = strategy;
        mStrategy.setOnBorderChangedListener(mOnBorderChangedListener);
        FMSensorAPI.instance().init(mContext);
        mCallServer = FMCallService.instance();
        mCallServer.init(mContext);
        mMacService = FMMacService.instance();
    }

    /**
     * 单例方式获取FMLocationManager 对象
     *
     * @param context
     * @return
     */
    public static FMLocationManager getInstance(Context context) {
        // Only the context from the first call is used; later calls ignore their argument and
        // return the existing instance.
        if (sLocationManage == null) {
            synchronized (FMLocationManager.class) {
                if (sLocationManage == null) {
                    sLocationManage = new FMLocationManager(context);
                }
            }
        }
        return sLocationManage;
    }

    /**
     * Runs on the Timer's background thread once per period.
     */
    private class LocateServiceTask extends TimerTask {
        @Override
        public void run() {
            final FMLocationWrapped locationWrapped = mStrategy.getLocationWrapped();
            // With no fix, the tick does nothing: there is no callback, no upload, and the
            // previous position is left unchanged.
            if (locationWrapped == null) {
                return;
            }

            // While the call service runs, each fix is uploaded instead of delivered, and
            // mLastLocatePosition is not advanced. The next delivered update therefore pairs with
            // the last position delivered before the upload period.
            if (mCallServer.isRunning()) {
                String ip = mMacService.getMacAddress(mContext);
                mCallServer.uploadPosition(ip, locationWrapped.mTotalMapCoord);
                return;
            }

            // The first fix seeds the previous position.
            if (mLastLocatePosition == null) {
                mLastLocatePosition = locationWrapped;
            }
            // 在投递前保存上一次位置，避免回调执行时已被当前位置覆盖
            final FMLocationWrapped lastPosition = mLastLocatePosition;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = mListenerList.size() - 1;i >= 0; --i) {
                        OnFMReceiveLocationListener listener = mListenerList.get(i);
                        // The angle is read when the Runnable runs on the main thread, not when
                        // the tick happened.
                        listener.onReceiveLocation(locationWrapped.mType,
                                lastPosition.mTotalMapCoord, locationWrapped.mTotalMapCoord,
                                FMSensorAPI.instance().getAngle());
                    }
                }
            });

            // Advanced only after posting; the posted Runnable uses its own copy in lastPosition.
            mLastLocatePosition = locationWrapped;
        }
    }

    @Override
    public boolean start() {
        isRunning = true;
        // Guarded so that a second start() does not restart a sensor that is already open.
        if (!FMSensorAPI.instance().isOpening()) {
            FMSensorAPI.instance().start();
        }

        mStrategy.start();

        // A second start() cancels the old timer, so only one task ever ticks. A cancelled
        // java.util.Timer cannot be reused, which is why a new one is created.
        if (mLocateTimer != null) {
            mLocateTimer.cancel();
            mLocateTimer = null;
        }

        mLocateTimer = new Timer();
        // First tick after 20 ms, then fixed-delay runs about 1000 ms apart.
        mLocateTimer.schedule(new LocateServiceTask(), 20, 1000);
        return true;
    }

    @Override
    public void stop() {
        isRunning = false;
        // Cancelling stops future ticks, but a Runnable already posted to the handler can still
        // deliver one update after stop().
        if (mLocateTimer != null) {
            mLocateTimer.cancel();
            mLocateTimer = null;
        }

        if (FMSensorAPI.instance().isOpening()) {
            FMSensorAPI.instance().stop();
        }

        mStrategy.stop();
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void destroy() {
        // Same as stop(); the instance stays alive and start() can be called again.
        stop();
    }

    @Override
    public void registerListener(OnFMReceiveLocationListener listener) {
        // The comparison is by identity, so registering the same object twice leaves one entry and
        // it is called once per tick.
        for (OnFMReceiveLocationListener l : mListenerList) {
            if (l == listener) {
                return;
            }
        }

        mListenerList.add(listener);
    }

    @Override
    public void setOnFMGpsStatusListener(OnFMGpsStatusListener listener) {
        mStrategy.setOnFMGpsStatusListener(listener);
    }

    @Override
    public void unregisterListener(OnFMReceiveLocationListener listener) {
        mListenerList.remove(listener);
    }

    @Override
    public boolean checkLocationValid(Context context) {
        LocationManager manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // 判断GPS模块是否开启，如果没有开启可以使用Wifi
        final boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        final boolean networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either the GPS or the network provider is enabled; this says nothing about
        // whether a fix exists.
        return gpsEnabled || networkEnabled;
    }

    @Override
    public FMTotalMapCoord getFirstMyLocatePosition() {
        // Reads the strategy's current data rather than mLastLocatePosition, so it can differ from
        // the last delivered position; null when the strategy has none.
        final FMLocationWrapped wrapped = mStrategy.getLocationWrapped();
        return wrapped != null ? wrapped.mTotalMapCoord : null;
    }

    @Override
    public void setOnFMWifiStatusListener(OnFMWifiStatusListener listener) {
        mStrategy.setOnFMWifiStatusListener(listener);
    }

    @Override
    public void clearFirstMyLocatePosition() {
        // Clears only the strategy's data; mLastLocatePosition keeps its value for the next
        // pairing.
        mStrategy.clearLocateData();
    }

}
