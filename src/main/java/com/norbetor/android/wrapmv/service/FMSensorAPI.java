/*
 * Computes a compass heading from the accelerometer and magnetometer through one shared listener
 * instance. init fetches both sensors and must run before start or stop, which register and
 * unregister this listener. Each sensor event updates that sensor's latest values, rebuilds the
 * rotation matrix, and turns the azimuth into degrees. getAngle reads the resulting value.
 */
package com.norbetor.android.wrapmv.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 单例sensor监听类
 */
class FMSensorAPI implements SensorEventListener,
        FMSensorMonitor {

    /**
     * 唯一单例对象
     */
    private static final FMSensorAPI mAPI;

    /**
     * 方向
     */
    private float mAngle;

    /**
     * 加速度传感器
     */
    private Sensor mSensorAcceleration;

    private Sensor mSensorMagnetic;

    private SensorManager mSensorManager;

    /**
     * Latest accelerometer sample; until the first event, it holds zeros.
     */
    private float[] mAccelerationValues = new float[3];

    private float[] mMagneticValues = new float[3];

    /**
     * 有方向的三个数字
     */
    private float[] mValues = new float[3];

    /**
     * 旋转矩阵
     */
    private float[] mRotate = new float[9];

    /**
     * 确定是否移动
     */
    private boolean mMoving = true;

    /**
     * Set by start and cleared by stop; it does not check whether any sensor was actually
     * registered.
     */
    private boolean mIsOpening = false;

    private FMSensorAPI() {

    }

    /**
     * The instance is created once in the static block below, so every caller shares it.
     */
    public synchronized static FMSensorAPI instance() {
        return FMSensorAPI.mAPI;
    }


    static {
        mAPI = new FMSensorAPI();
    }

    @Override
    public void init(Context pContext) {
        mSensorManager = (SensorManager) pContext
                .getSystemService(Context.SENSOR_SERVICE);
        mSensorAcceleration = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorMagnetic = mSensorManager.getDefaultSensor(
                Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void start() {
        // A device without this sensor returns null from init, and registration is skipped.
        if (mSensorAcceleration != null) {
            mSensorManager.registerListener(this, mSensorAcceleration,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (mSensorMagnetic != null) {
            mSensorManager.registerListener(this, mSensorMagnetic,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        mIsOpening = true;
    }

    @Override
    public void stop() {
        if (mSensorAcceleration != null) {
            mSensorManager.unregisterListener(this,
                    mSensorAcceleration);
        }
        if (mSensorMagnetic != null) {
            mSensorManager.unregisterListener(this,
                    mSensorMagnetic);
        }
        mIsOpening = false;
    }

    public boolean isOpening() {
        return mIsOpening;
    }

    /**
     * 方向
     *
     * @return float
     */
    public final float getAngle() {
        return mAngle;
    }

    public final boolean isMoving() {
        return mMoving;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        switch (sensorType) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                // Keeps the event's own array rather than a copy, so the latest sample of each
                // type is used in every update.
                mMagneticValues = event.values;
                break;
            case Sensor.TYPE_ACCELEROMETER:
                mAccelerationValues = event.values;
                break;
            default:

                break;

        }
        // Recomputed on every event of either type, with the other sensor's most recent values.
        SensorManager.getRotationMatrix(mRotate,
                null, mAccelerationValues, mMagneticValues);
        SensorManager.getOrientation(mRotate, mValues);
        // Azimuth is in radians in the range of -π to π, so in degrees it spans -180 to 180.
        mAngle = (float) Math.toDegrees(mValues[0]);
        if (mAngle < 0) {
            mAngle += 360;
        }
        // 反转角度方向
        mAngle = 360 - mAngle;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
