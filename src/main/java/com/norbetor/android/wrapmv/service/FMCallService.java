/*
 * Exposes one process-wide instance that forwards lifecycle, upload, listener and MAC-address
 * calls to a single FMPositionClient created in the private constructor, and adds a route-based
 * proximity test. Callers must call init before start, because both start overloads pass the
 * stored context, which stays null until init runs. The string overload of testDistance looks up
 * two uploaded positions by id through the same client. It then passes them to the coordinate
 * overload, which asks the shared navigation helper for a route between them.
 */
package com.norbetor.android.wrapmv.service;

import android.content.Context;

import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.wrapmv.FMNaviAnalysisHelper;
import com.norbetor.android.wrapmv.Tools;

/**
 * 来电服务，对外接口
 * FMCallService.java
 *
 */
public class FMCallService implements FMCallMonitor {

    private static final String TAG = FMCallService.class.getSimpleName() + "#";

    /**
     * Volatile so the double-checked locking in instance never hands out a half-built object; the
     * lock is taken only while the field is still null.
     */
    private static volatile FMCallService mCallService = null;

    private Context mContext;

    private FMPositionClient mPositionClient;

    /**
     * 私有构造
     */
    private FMCallService() {
        mPositionClient = new FMPositionClient();
    }

    /**
     * 初始化
     */
    public void init(Context context){
        // A later call replaces the context that subsequent start calls pass to the client.
        this.mContext = context;
    }

    /**
     * 取得实例
     */
    public static FMCallService instance() {
        if (mCallService == null) {
            synchronized (FMCallService.class) {
                if (mCallService == null) {
                    mCallService = new FMCallService();
                }
            }
        }
        return mCallService;
    }

    /**
     * 开启服务
     *
     * @return 返回启动结果
     */
    @Override
    public boolean start() {
        return mPositionClient.start(mContext);
    }

    /**
     * 开启服务
     *
     * @param configuration {@link FMCallServiceConfiguration} 配置类
     * @return 返回启动结果
     */
    public boolean start(FMCallServiceConfiguration configuration) {
        return mPositionClient.start(mContext, configuration);
    }

    /**
     * 关闭服务
     */
    @Override
    public void stop() {
        mPositionClient.stop();
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        mPositionClient.destroy();
    }

    /**
     * 提交上传数据
     *
     * @param id         设置数据标识id
     * @param totalCoord 坐标信息{@link FMTotalMapCoord}
     */
    public void uploadPosition(String id, FMTotalMapCoord totalCoord) {
        mPositionClient.putToUploadPool(id, totalCoord);
    }

    /**
     * 注册来电服务监听
     */
    public void registerCallServiceListener(OnFMReceivePositionInCallServiceListener listener) {
        mPositionClient.registerOnFMReceivePositionInCallServiceListener(listener);
    }

    /**
     * 取消注册来电服务监听
     */
    public void unregisterCallServiceListener(OnFMReceivePositionInCallServiceListener listener) {
        mPositionClient.unregisterOnFMReceivePositionInCallServiceListener(listener);
    }

    /**
     * 增加mac地址
     */
    public void addMonitoredMacAddress(String macAddress) {
        mPositionClient.addMonitoredMacAddress(macAddress);
    }

    /**
     * 测试两点的距离
     * @param startCoord 起点测算坐标
     * @param endCoord 终点测算坐标
     * @param distance 测试距离
     * @return true:相聚在测试距离内，false:实际距离超过测试距离或路径计算失败
     */
    public boolean testDistance(FMTotalMapCoord startCoord, FMTotalMapCoord endCoord, float distance) {
        // Stays false when either coordinate is null or the route fails, so a missing position
        // reads as not within range rather than as an error.
        boolean startDistance = false;
        if(startCoord != null && endCoord != null) {
            // Start and end each use the analyser for their own mapId, so the two points may lie
            // on different maps.
            FMNaviAnalysisHelper naviAnalysisHelper = FMNaviAnalysisHelper.instance();
            naviAnalysisHelper.setStartNaviMultiPoint(startCoord.getGroupId(),
                    Tools.getFMNaviAnalyserByMapId(startCoord.getMapId()),
                    startCoord.getMapCoord());
            naviAnalysisHelper.setEndNaviMultiPoint(endCoord.getGroupId(),
                    Tools.getFMNaviAnalyserByMapId(endCoord.getMapId()),
                    endCoord.getMapCoord());
            if(naviAnalysisHelper.calculateRoute().isSuccess()){
                float[] values = naviAnalysisHelper.getFMNaviResults().getSportValues();
                // Only the first value is checked, and it must be strictly positive. With distance
                // 10, a route value of 8 gives true, 12 gives false, and 0 also gives false.
                if(values[0] > 0 && values[0] <= distance) {
                    startDistance = true;
                }
            }
        }
        return startDistance;
    }

    public boolean testDistance(String startId, String endId, float distance) {
        // Unlike the coordinate overload, this one throws an unchecked exception when the client
        // is not running. An unknown id just becomes a null coordinate and yields false.
        if(!isRunning()){
            throw new RuntimeException("server is closed...");
        }
        FMTotalMapCoord startCoord = mPositionClient.getPosition(startId);
        FMTotalMapCoord endCoord = mPositionClient.getPosition(endId);
        return testDistance(startCoord, endCoord, distance);
    }

    /**
     * 服务器是否正在运行
     */
    public boolean isRunning() {
        return mPositionClient.isRunning();
    }

    /**
     * 获取上传坐标位置
     */
    public FMTotalMapCoord getPosition(String modeId) {
        return mPositionClient.getPosition(modeId);
    }

}
