/*
 * Static helpers for map lookups: isInsideMap and getInsideMapName defer to FMConfig, and the
 * factories build FMNaviAnalyser and FMSearchAnalyser objects from either an fmap path or a map
 * ID. The by-ID factories first consult a static ID-to-path table filled by putMapConfig, so a
 * path must be registered before the call to take effect. Each factory returns null for empty
 * input, and also logs and swallows any exception from initialisation and returns null.
 */
package com.norbetor.android.wrapmv;

import android.text.TextUtils;

import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.utils.FMLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 工具类，可以根据地图ID获取对应的FMNaviAnalyser和FMSearchAnalyser，附带传入fmap路径
 *
 */
public class Tools {

    /**
     * Tag used when logging the exceptions caught by the factories.
     */
    private static final String TAG = "Tools";

    //室外地图编号
    public static int OUTSIDE_MAP_GROUPID = 1;

    //用于存储地图ID和配置文件路径的映射
    private static Map<String, String> sMapConfig = new HashMap<>();

    /**
     * Package-private and empty; every member is static.
     */
    Tools() {
    }
    
    //判断是否室内
    public static boolean isInsideMap(String pMapId) {
    	return FMConfig.getConfig().isInsideMap(pMapId);
    }
    
    /**
     * 根据mapId获取室内地图名称，如果没有配置fmap-location文件，会传出null
     * @param pMapId
     * @return
     */
    public static String getInsideMapName(String pMapId) {
    	String mapName = null;
    	FMLocateDataManager locateDataManager = FMConfig.getConfig().getLocateDataManager();
    	// The name stays null when FMConfig has no locate data manager.
    	if (locateDataManager != null) {
    		mapName =  locateDataManager.queryIndoorAssociationMapName(pMapId);
    	}
    	
    	return mapName;
    }

    /**
     * 获取导航分析类
     *
     * @param pMapId 传入地图ID
     * @return 返回导航对象
     * @deprecated 
     */
    @Deprecated
    public static FMNaviAnalyser getFMNaviAnalyserByMapId(String pMapId){
        FMNaviAnalyser analyser=null;
        try {
            // A null or empty ID returns null without calling either init method.
            if(!TextUtils.isEmpty(pMapId)){
                String mapConfig=sMapConfig.get(pMapId);
                //如果存在对应地图ID的fmap路径，则从路径创建，如果没有则根据地图ID创建
                if(!TextUtils.isEmpty(mapConfig)){
                    analyser=FMNaviAnalyser.initByPath(mapConfig);
                }else {
                    analyser=FMNaviAnalyser.initById(pMapId);
                }
            }
        }catch (Exception e){
            // Only the message is logged, and the method falls through to return null.
            FMLog.le(TAG,e.getMessage());
        }
        return analyser;
    }
    
    /**
     * 获取导航分析类
     *
     * @param pMapPath 传入地图fmap路径
     * @return 返回导航对象
     */
    public static FMNaviAnalyser getFMNaviAnalyserByMapPath(String pMapPath) {
    	FMNaviAnalyser analyser=null;
        try {
            // Unlike the by-ID variant, no table lookup happens here; the path is used directly.
            if(!TextUtils.isEmpty(pMapPath)){
                analyser=FMNaviAnalyser.initByPath(pMapPath);
            }
        }catch (Exception e){
            FMLog.le(TAG,e.getMessage());
        }
        return analyser;
    }

    /**
     * 获取搜索分析对象
     *
     * @param pMapId 传入地图ID
     * @return 返回搜索对象
     * @deprecated 
     */
    @Deprecated
    public static FMSearchAnalyser getFMSearchAnalyserByMapId(String pMapId){
        FMSearchAnalyser analyser=null;
        try {
            if(!TextUtils.isEmpty(pMapId)){
                String mapConfig=sMapConfig.get(pMapId);
                // Same path-first rule as getFMNaviAnalyserByMapId, reading the same table.
                if(!TextUtils.isEmpty(mapConfig)){
                    analyser=FMSearchAnalyser.initByPath(mapConfig);
                }else {
                    analyser=FMSearchAnalyser.initById(pMapId);
                }
            }
        }catch (Exception e){
            FMLog.le(TAG,e.getMessage());
        }
        return analyser;
    }
    
    /**
     * 获取搜索分析对象
     *
     * @param pMapPath 传入fmap路径
     * @return 返回搜索对象
     */
    public static FMSearchAnalyser getFMSearchAnalyserByMapPath(String pMapPath){
    	FMSearchAnalyser analyser=null;
        try {
            if(!TextUtils.isEmpty(pMapPath)){
                analyser=FMSearchAnalyser.initByPath(pMapPath);
            }
        }catch (Exception e){
            FMLog.le(TAG,e.getMessage());
        }
        return analyser;
    }

    /**
     * 将地图ID和路径以键值对的形式存在
     *
     * @param mapId
     * @param config
     */
    public static void putMapConfig(String mapId,String config){
        // A later call for the same ID overwrites the stored path. Registering an empty path makes
        // lookups fall back to initialisation by ID, because the factories treat an empty path as
        // absent.
        sMapConfig.put(mapId,config);
    }
}
