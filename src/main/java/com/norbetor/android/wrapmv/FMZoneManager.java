/*
 * Manages functional zones: it loads zone lists from JSON assets, resolves the zone a position
 * falls in through FMConfig, and queries the external models inside a zone's polygon. The
 * asynchronous getCurrentZone answers null at once when either the inside or the outside zone list
 * is missing. Otherwise it polls the position service on a new thread and delivers the zone to the
 * listener on that thread. A single lazily created instance is shared through getInstance.
 */
package com.norbetor.android.wrapmv;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.map.layer.FMLayerProxy;
import com.norbetor.android.utils.FMJSONUtils;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.wrapmv.entity.FMZone;
import com.norbetor.android.wrapmv.service.FMCallService;
import com.norbetor.android.wrapmv.service.FMMacService;
import com.norbetor.android.wrapmv.service.OnFMZoneListener;

import java.util.ArrayList;

/**
 * 蜂鸟地图功能区域管理器
 * <br/>功能：
 * <br/>1、通过MAC地址从定位服务中获取当前位置
 * 
 */
public class FMZoneManager {
	//单例
    private static volatile FMZoneManager mInstance = null;
    
    //室内外范围
	private FMZoneList mInsideZoneList;
	private FMZoneList mOutsideZoneList;
	
    FMZoneManager() {
    }

    /**
     * 获取该类的单例
     *
     * @return 该单例对象
     */
    public static FMZoneManager getInstance() {
        // Same double-checked locking as FMRouteManager; the volatile field makes the constructed
        // instance visible across threads.
        if (mInstance == null) {
            synchronized (FMZoneManager.class) {
                if (mInstance == null) {
                    mInstance = new FMZoneManager();
                }
            }
        }
        return mInstance;
    }
    
    private FMZoneList loadData(String pJsonFile) {
    	FMZoneList zoneList = null;
    	// Null is returned when the asset cannot be read.
    	byte[] content = FMMapSDK.getFMResourceManager().readAssetsFile(pJsonFile);
    	if (content != null) {
    		String jsonString = new String(content);
    		zoneList = FMJSONUtils.fromJson(jsonString, FMZoneList.class);
    	}
    	
    	return zoneList;
    }
   
    /**
     * 获取所有功能区域
     * @return 功能区域数组
     */
    public FMZone[] getAllZones() {
    	
    	return null;
    }


    /**
     * 从定位服务中获取当前位置，并从该位置计算当前处于何功能区域
     * @param pMap 地图，可获得用于定位服务的Context
     * @param pListener 回调
     */
    public void getCurrentZone(final FMMap pMap, final OnFMZoneListener pListener) {
    	// Both lists must be present; otherwise the listener is called with null on the caller's
    	// thread and no thread is started.
    	if (mInsideZoneList == null || mOutsideZoneList == null) {
    		pListener.onZone(null);
    		return;
    	}
    	
    	Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				FMTotalMapCoord coord = null;
				// Polls every 100 ms until the position service returns a coordinate; an interrupt
				// is logged and polling stops.
				while (coord == null) {
					// The MAC address is looked up again on every pass, using the map view's
					// Context.
					String macAddress = FMMacService.instance().getMacAddress(
		    				pMap.getFMMapView().getContext());
					coord = FMCallService.instance().getPosition(macAddress);		
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						FMLog.le("getCurrentZone", e.getMessage());
						// Restores the interrupt flag and ends the thread without calling the
						// listener.
						Thread.currentThread().interrupt();
						return;
					}
				}
				FMZone zone = getCurrentZone(coord);
				// The listener hears nothing when the position lies in no zone.
				if (zone != null) {
					pListener.onZone(zone);
				}
				
			}
    		
    	});
    	thread.start();
    }
    
    public FMZone getCurrentZone(FMTotalMapCoord pCoord) {
    	// Synchronous lookup; the threaded overload above ends up here.
    	return FMConfig.getConfig().getCurrentZone(pCoord);
    }
    
    /**
     * 传入所在区域和外部模型类型，获取区域内的FM模型编号
     * @param pMapView 地图，可以获得图层代理对象
     * @param pModelType 外部模型类型
     * @param pZone 区域对象
     * @return 返回FM模型编号
     */
	public  ArrayList<String> queryFMExternalModelIDs(FMMapView pMapView, int pModelType, FMZone pZone) {
		FMLayerProxy layerProxy = pMapView.getFMMap().getFMLayerProxy();
    	// Zone coordinates are a flat x,y array: [0,0, 10,0, 10,10] becomes three map coordinates
    	// that form the query polygon.
    	double[] points = pZone.getZoneCoords();
    	ArrayList<FMMapCoord> mapCoords = new ArrayList<FMMapCoord>(points.length / 2);
    	for (int i = 0; i < points.length; i += 2) {
    		mapCoords.add(new FMMapCoord(points[i], points[i + 1]));
    	}
    	
		return layerProxy.queryFMExternalModelByZone(
				pModelType,
				mapCoords                            						
				);
    }
    
    /**
     * Shape that loadData parses the zone JSON into; its zones array holds the areas.
     */
    private static class FMZoneList {
		@SuppressWarnings("unused")
		FMZone[] zones;
	}
    
}
