/*
 * Holds public, writable defaults: a pool of 10 entries, and upload and acquire intervals of 1000
 * ms each.
 */
package com.norbetor.android.wrapmv.service;

/**
 * 呼叫服务配置
 */
public class FMCallServiceConfiguration {

    /** 待上传位置池的大小 */
    public int POOL_SIZE = 10;

    /** 上传位置的间隔，毫秒 */
    public long UPLOAD_RATE = 1000;

    /** 获取被监控位置的间隔，毫秒 */
    public long ACQUIRE_RATE = 1000;

    public FMCallServiceConfiguration() {
    }
}
