/*
 * Wraps a native location-data handle from JniLocationData, loaded from a ProtoBuf file or from a
 * path plus a JSON archive, and forwards indoor association, ignore-zone, protection zone, Wi-Fi
 * map and server code queries to it. release frees the handle through the native layer and sets it
 * to 0.
 */
package com.norbetor.android.wrapmv;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.wrapmv.entity.FMExternalModelRelation;
import com.norbetor.android.wrapmv.entity.FMWifiMap;
import com.norbetor.android.wrapmv.entity.FMZone;

import java.io.File;

/**
 * 定位数据管理
 */
public class FMLocateDataManager {

    /**
     * Native handle from the constructor; every query passes it back to JniLocationData.
     */
    private long mHandle;

    /**
     * 以ProtoBuf方式加载数据
     * @param path
     */
    public FMLocateDataManager(String path) {
       // FMConfig.loadDataConfig calls this only after confirming the path exists.
       mHandle = JniLocationData.loadDataWithProtoBuf(path);
    }


    /**
     * 指定JSON压缩包数据加载方式
     * @param path 数据路径
     * @param jsonPath JSON压缩包路径
     */
    public FMLocateDataManager(String path,String jsonPath) {
            mHandle = JniLocationData.loadDataWithJson(path,jsonPath);
    }

    private void testFMLocateDataManagerInit(String path) {
        if (!new File(path).exists()) {
            throw new RuntimeException("FMLocateDataManager Construct Exception,Please check path exists");
        }
    }

    public void release() {
        JniLocationBase.release(mHandle);
        mHandle = 0;
    }

    public FMExternalModelRelation queryIndoorAssociation(String mapId) {
        return JniLocationData.queryIndoorAssociation(mHandle, mapId);
    }

    public String queryIndoorAssociationMapName(String mapId) {
        return JniLocationData.queryIndoorAssociationMapName(mHandle, mapId);
    }

    /**
     * 保护圈（GPS）忽略地点
     *
     * @param mapId
     * @param type
     * @param coord
     * @return
     */
    public boolean isGPSIgnore(String mapId, int type, FMMapCoord coord) {
        if (coord == null) {
            // A null coordinate counts as not ignored, returning false without a native call.
            return false;
        }
        return JniLocationData.isGPSIgnore(mHandle, mapId, type, coord);
    }

    /**
     * 保护圈（Wifi）忽略地点
     *
     * @param mapId
     * @param type
     * @param coord
     * @return
     */
    public boolean isWifiIgnore(String mapId, int type, FMMapCoord coord) {
        if (coord == null) {
            // Same null rule as isGPSIgnore: false with no native call.
            return false;
        }
        return JniLocationData.isWifiIgnore(mHandle, mapId, type, coord);
    }

    /**
     * 获取当前保护圈信息（室内）
     *
     * @param coord
     * @return
     */
    public FMZone calcIndoorZone(FMMapCoord coord) {
        // Reached from FMConfig.getCurrentZone for points whose map ID is not in the outdoor list.
        return JniLocationData.calcIndoorZone(mHandle, coord);
    }

    /**
     * 获取当前保护圈信息（室外）
     *
     * @param coord
     * @return
     */
    public FMZone calcOutdoorZone(FMMapCoord coord) {
        // Reached from FMConfig.getCurrentZone for points whose map ID is in the outdoor map list.
        return JniLocationData.calcOutdoorZone(mHandle, coord);
    }

    /**
     * 获取WIFI地图对象
     *
     * @param mapId
     * @return
     */
    public FMWifiMap getWifiMap(int mapId) {
        return JniLocationData.getWifiMapInfo(mHandle, mapId);
    }

    /**
     * 获取服务器编码
     *
     * @return
     */
    public int getMangroveCode() {
        return JniLocationData.getMangroveCode(mHandle);
    }
}
