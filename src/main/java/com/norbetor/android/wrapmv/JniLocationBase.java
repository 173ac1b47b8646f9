package com.norbetor.android.wrapmv;

import com.norbetor.android.wrapmv.entity.FMLocMapInfo;
import com.norbetor.android.wrapmv.entity.FMServerConfig;

import java.util.List;

/**
 * 定位数据、服务器数据等 <br/>基类的jni接口
 * 
 */
class JniLocationBase {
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
     * @param json json字符串
     * @return data 地址
     */
    public static native long loadDataWithJson(String json);
    
    /**
     * 根据ID查询室外地图ID
     * @param dataAddr data地址
     * @param outdoorMapId int 地图ID
     * @return
     */
    public static native String queryOutdoorMapId(long dataAddr, int outdoorMapId);
    
    /**
     * 查询数据库ID
     * @param dataAddr data地址
     * @param mapID 地图ID
     * @return
     */
    public static native int queryMangroveCodeByMapId(long dataAddr, String mapID);
    
    /**
     * 查询数据中的室外地图ID集合
     * @param dataAddr data地址
     * @return
     */
    public static native String[] queryOutdoorMapIds(long dataAddr);
    
    /**
     * 查询室内定位地图信息
     * @param dataAddr data地址
     * @param outdoorMapId int 地图ID
     * @return
     */
    public static native List<FMLocMapInfo> queryIndoorLocateMapInfos(long dataAddr, int outdoorMapId);
    
    /**
     * @param dataAddr data地址
     * @param mapMode 地图类型
     * @return
     */
    public static native FMLocMapInfo queryOutLocateMapInfo(long dataAddr, int mapMode);
    
    /**
     * @param dataAddr data地址
     * @return
     */
    public static native List<String> getAllDHCPServiceUrls(long dataAddr);
    
    /**
     * 查询服务器配置信息
     * @param dataAddr 地址
     * @param type 类型
     * @return
     */
    public static native FMServerConfig queryServerConfig(long dataAddr, int type);

    /**
     * 查询服务器配置信息
     * @param dataAddr 地址
     * @param name 数据文件名字
     * @return
     */
    public static native FMServerConfig queryServerConfig(long dataAddr, String name);
    
    /**
     * @param dataAddr data地址
     * @param borderId 围栏编码
     * @return
     */
	public static native String queryGPSBorderName(long dataAddr, int borderId);

	/**
	 * 计算该经纬度所在围栏编码
	 * @param dataAddr data地址
	 * @param lat 纬度值
	 * @param lng 经度值
	 * @return
	 */
	public static native int calcContiainGPSBorderCode(long dataAddr, double lat, double lng);
	
	/**
	 * 释放数据
	 * @param dataAddr 数据地址
	 */
	public static native void release(long dataAddr); 
}
