package com.norbetor.android.wrapmv.service;

/**
 * 抽象封装定位数据，提供定位服务支持
 * @param <T> 定位封装参数 {@link FMLocationWrapped}
 */
public abstract class FMLocationProvider<T extends FMLocationWrapped> {
    protected boolean mServerRunning = false;
    /**
     * Zero-length array kept only as a lock object for subclasses; it holds no data.
     */
    protected byte[] mLock = new byte[0];

    /**
     * 获取定位服务运行状态
     * @return 定位服务运行状态
     */
    boolean isServerRunning() {
        return mServerRunning;
    }

    /**
     * 设置定位服务运行状态
     * @param running
     */
    void setServerRunning(boolean running) {
        mServerRunning = running;
    }

    /**
     * 获取定位数据
     * @return {@link T}
     */
    abstract public T getLocationWrapped();

    /**
     * 设置定位数据
     * @param locationWrapped {@link T}
     */
    abstract void setLocationWrapped(T locationWrapped);

    /**
     * 开启定位服务
     */
    abstract public void start();

    /**
     * 关闭定位服务
     */
    abstract public void stop();

    /**
     * 清除定位数据
     */
    abstract void clearLocateData();
}
