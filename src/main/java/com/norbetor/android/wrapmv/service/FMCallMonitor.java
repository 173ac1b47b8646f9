package com.norbetor.android.wrapmv.service;

/**
 * 来电监听接口
 * FMCallMonitor.java
 *
 */
interface FMCallMonitor {

    /**
     * 开始监听
     */
    boolean start();

    /**
     * 关闭
     */
    void stop();

    /**
     * 销毁
     */
    void destroy();
}
