package com.norbetor.android.wrapmv;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.wrapmv.entity.FMExternalModelRelation;
import com.norbetor.android.wrapmv.entity.FMWifiMap;
import com.norbetor.android.wrapmv.entity.FMZone;

/**
 * Native bindings for location data. Each load method returns a native data handle that every
 * query takes as dataAddr. release frees that data, so a handle must not be used after release and
 * must be released only once. The native library has to be loaded before the first call, or the
 * JVM throws UnsatisfiedLinkError.
 */
class JniLocationData {
    /**
     * 加载protobuf格式的数据
     * 
     * @param dbPath 数据路径
     * @return data 地址
     */
    public static native long loadDataWithProtoBuf(String dbPath);
    
    /**
     * 加载json配置文件
     * 
     * @param fmapPath fmap路径
     * @param json json字符串
     * @return data 地址
     */
    public static native long loadDataWithJson(String fmapPath, String json);
    
    /**
     * 根据室外地图ID选择其关联的室内地图
     * @param dataAddr data地址
     * @param outdoorMapId 室外地图ID
     * @return
     */
    public static native FMExternalModelRelation queryIndoorAssociation(long dataAddr, String outdoorMapId);
    
    /**
     * 获取室内地图名字
     * @param dataAddr data地址
     * @param mapId 地图ID
     * @return
     */
    public static native String queryIndoorAssociationMapName(long dataAddr, String mapId);
    
    /**
     * 计算坐标所在的室外区域
     * @param dataAddr data地址
     * @param coord 坐标
     * @return 区域对象
     */
     public static native FMZone calcOutdoorZone(long dataAddr, FMMapCoord coord);
     
     /**
      * 计算坐标所在的室内区域
      * @param dataAddr data地址
      * @param coord 坐标
      * @return 区域对象
      */
     public static native FMZone calcIndoorZone(long dataAddr, FMMapCoord coord);
     
     /**
      * 获取数据库ID
      * @param dataAddr
      * @return
      */
     public static native int getMangroveCode(long dataAddr);
     
     /**
      * 查询wifiMapInfo
      * @param dataAddr dataAddr
      * @param mapMode 地图类型
      * @return
      */
     public static native FMWifiMap getWifiMapInfo(long dataAddr, int mapMode);
     
     /**
      * 是否进行GPS过滤
      * @param dataAddr data数据地址
      * @param mapID 当前定位地图ID
      * @param pointGroup 当前定位点所在组
      * @param coord 定位坐标
      * @return
      */
     public static native boolean isGPSIgnore(long dataAddr, String mapID, int pointGroup, FMMapCoord coord);
     
     /**
      * 是否进行wifi定位过滤
      * @param dataAddr data数据地址
      * @param mapID 当前定位地图ID
      * @param pointGroup 当前定位点所在组
      * @param coord 定位坐标
      * @return
      */
     public static native boolean isWifiIgnore(long dataAddr, String mapID, int pointGroup, FMMapCoord coord);
     
     /**
 	 * 释放数据
 	 * @param dataAddr 数据地址
 	 */
 	public static native void release(long dataAddr); 
}
