/*
 * Wraps the base map view with activity, route and zone handling. Each activity or zone is
 * resolved by fid to an external model, which is expanded into its associated node ids before
 * highlight or mask flags are set on the map. The managers from setManager, the layers from
 * setRouteLayers and the association from loadNodeAssociationConfig are all null until those calls
 * run, so they must come before any show, hide or model-highlight call. The constructor gives a
 * shared bitmap factory a background image, which routes use when drawn.
 */
package com.norbetor.android.wrapmv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.FMNodeAssociation;
import com.norbetor.android.map.FMNodeDemCalculator;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLayerProxy;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.marker.FMExternalModel;
import com.norbetor.android.map.marker.FMLabel;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.wrapmv.entity.FMActivity;
import com.norbetor.android.wrapmv.entity.FMActivityGroup;
import com.norbetor.android.wrapmv.entity.FMLineWithImageMarker;
import com.norbetor.android.wrapmv.entity.FMRoute;
import com.norbetor.android.wrapmv.entity.FMZone;

import java.util.ArrayList;

public class FMMangroveMapView extends FMMapView {
	public static final String CALL_SERVER_LOCATE_LAYER = "CALL_SERVER_LOCATE_LAYER";
	private FMActivityManager mActivityManager; 
	private FMRouteManager mRouteManager;
	private FMZoneManager mZoneManager;
	
	private FMLineLayer mLineLayer;
	private FMImageLayer mImageLayer;
	
	/**
	 * Stays null until loadNodeAssociationConfig runs; every model highlight and mask method
	 * dereferences it through getAssociation without a check.
	 */
	private FMNodeAssociation mAssociation = null;
	private FMNodeDemCalculator mNodeDemCalculator = null;
	
	private FMWaterBitmapFactory mBitmapFactory;
	
	public FMMangroveMapView(Context context) {
		this(context, null);
	}

	public FMMangroveMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBitmapFactory = new FMWaterBitmapFactory();
        Bitmap bitmap = null;
    	try {
			// If the resource lookup throws, the error is logged and bitmap stays null, and that
			// null is still handed to the factory below.
			bitmap = FMMapSDK.getFMResourceManager().getBitmap("pic/water.png");
		} catch (Exception e) {
			FMLog.le("FMMangroveMapView#init", "Can not find the bitmap file...");
		}
    	mBitmapFactory.setBackgroud(bitmap);
	}

	public void setManager(FMActivityManager actM, FMRouteManager routeM,
			FMZoneManager zoneM) {
		this.mActivityManager = actM;
		this.mRouteManager = routeM;
		this.mZoneManager = zoneM;
	}

	/**
	 * 高亮
	 * @param model
	 * @param highlight
	 */
	public void setHighlight(FMExternalModel model, boolean highlight) {
		// Returns mAssociation directly, so the association config must already be loaded.
		FMNodeAssociation association = getAssociation();
		ArrayList<Long> ids = association.getAssociationNodes(model);
		// The model's own handle joins its associated node ids, so the model and its linked nodes
		// get the same flag in one call.
		ids.add(model.getHandle());
		if (highlight) {
			getFMMap().setHighlight(ids, 1);
		} else {
			getFMMap().setHighlight(ids, 0);
		}
	}
	
	/**
	 * 高亮
	 * @param label
	 * @param highlight
	 */
	public void setHighlight(FMLabel label, boolean highlight) {
		long handle = label.getHandle();
		// A label whose handle is 0 is skipped, so no highlight call is made for it.
		if(handle != 0){
			ArrayList<Long> ids = new ArrayList<Long>(1);
			ids.add(handle);
			if (highlight) {
				getFMMap().setHighlight(ids, 1);
			} else {
				getFMMap().setHighlight(ids, 0);
			}
		}
	}
	
	public void highlightActivityOnMapCenter(FMActivity activity) {
		String fid =  activity.getFid();
		String mapId = getFMMap().currentMapId();
		FMLayerProxy layerProxy = getFMMap().getFMLayerProxy();
		// 如果当前mapId为导航分析子图，则走子图的高亮接口
		if (mapId.equals(FMNaviAnalysisHelper.instance().getOutMapId())) {
			setHighlight(layerProxy.queryFMExternalModelByFid(fid), true);
		} else {
			layerProxy.queryFMModelByFid(fid).setSelected(true);
		}
	}
	
	/**
	 * 地图上显示标注List
	 * @param actCodeList
	 */
	public void showActivityListOnMap(String[] actCodeList) {
		for (String code : actCodeList) {
			FMActivity activity = mActivityManager.getActivity(code);
			// Each code is recorded in the manager's masked list before its nodes are passed flag
			// 0.
			mActivityManager.addToMaskedList(activity);
			String fid = activity.getFid();
			FMExternalModel model = getFMMap().getFMLayerProxy().queryFMExternalModelByFid(fid);
			FMNodeAssociation association =  getAssociation();
			ArrayList<Long> ids = association.getAssociationNodes(model);
			ids.add(model.getHandle());
			getFMMap().setMasked(ids, 0);
		}
	}
	
	/**
	 * 地图上显示标注组
	 * @param actGroup
	 */
	public void showActivityGroupOnMap(FMActivityGroup actGroup) {
		showActivityListOnMap(actGroup.getActivityCodeList());
	}
	
	/**
	 * 地图上隐藏标注List
	 * @param actCodeList
	 */
	public void hiddenActivityListOnMap(String[] actCodeList) {
		for (String code : actCodeList) {
			FMActivity activity = mActivityManager.getActivity(code);
			// Removes the code from the masked list, the reverse of the add in
			// showActivityListOnMap, before its nodes are passed flag 1.
			mActivityManager.removeFromMaskedList(code);
			String fid = activity.getFid();
			FMExternalModel model = getFMMap().getFMLayerProxy().queryFMExternalModelByFid(fid);
			FMNodeAssociation association =  getAssociation();
			ArrayList<Long> ids = association.getAssociationNodes(model);
			ids.add(model.getHandle());
			getFMMap().setMasked(ids, 1);
		}
	}
	
	/**
	 * 地图上隐藏标注组
	 * @param actGroup
	 */
	public void hiddenActivityGroupOnMap(FMActivityGroup actGroup) {
		hiddenActivityListOnMap(actGroup.getActivityCodeList());
	}
	
	/**
	 * 显示所有被遮隐的标注
	 */
	public void showAllOnMap() {
		ArrayList<String> maskedList = mActivityManager.getMaskedList();
		// For each code in the masked list, hiddenActivityListOnMap sets flag 1 and removes it
		// from the list. Copying into an array first means the loop does not walk the list while
		// removeFromMaskedList is called for each code. An empty list makes no calls.
		if(!maskedList.isEmpty()){
			String[] list = new String[maskedList.size()];
			maskedList.toArray(list);
			hiddenActivityListOnMap(list);
		}
	}
	
	/** 路线*/
	public void setRouteLayers(FMLineLayer lineLayer, FMImageLayer imageLayer) {
		this.mLineLayer = lineLayer;
		this.mImageLayer = imageLayer;
	}
	
	public void showRouteOnMap(FMRoute route) {
		// The marker is built from the route and activity manager, then its line and images go to
		// the layers from setRouteLayers, which must be set first. updateMap then redraws so the
		// new route shows.
		mRouteManager.createMarker(mActivityManager, route, "pic/full_arrow.png", 0xFF0000FF, 2.0f, mBitmapFactory, 30, 30, true)
		.addToMap(mLineLayer, mImageLayer);
		getFMMap().updateMap();
	}
	
	public void hiddenRouteOnMap(FMRoute route) {
		// Removing by route code both takes the marker out of the manager and gets it back; null
		// means nothing is registered for that code, so nothing is removed or redrawn.
		FMLineWithImageMarker marker = (FMLineWithImageMarker) mRouteManager.getMarkers().remove(route.getRouteCode());
		if(marker != null){
			// Removes this route's line and its own images; other routes keep theirs.
			marker.remove(mLineLayer, mImageLayer);
			map.updateMap();
		}
	}
	
	/** 功能区*/
	public void showZoneOnMap(FMZone zone) {
		// Zone model fids are looked up for the map's current focus group, so the same zone can
		// give different fids in another group.
		for (String fid : mZoneManager.queryFMExternalModelIDs(this, getFMMap().getFocusGroupId(), zone)) {
			FMExternalModel model = getFMMap().getFMLayerProxy().queryFMExternalModelByFid(fid);
			FMNodeAssociation association =  getAssociation();
			ArrayList<Long> ids = association.getAssociationNodes(model);
			ids.add(model.getHandle());
			getFMMap().setMasked(ids, 0);
		}
	}
	
	/**
	 * 地图上隐藏功能区
	 * @param zone
	 */
	public void hiddenZoneOnMap(FMZone zone) {
		// Same lookup as showZoneOnMap, but each model and its associated nodes get flag 1 instead
		// of 0.
		for (String fid : mZoneManager.queryFMExternalModelIDs(this, getFMMap().getFocusGroupId(), zone)) {
			FMExternalModel model = getFMMap().getFMLayerProxy().queryFMExternalModelByFid(fid);
			FMNodeAssociation association =  getAssociation();
			ArrayList<Long> ids = association.getAssociationNodes(model);
			ids.add(model.getHandle());
			getFMMap().setMasked(ids, 1);
		}
	}
	
	/**
	 * 获取节点关联构件
	 * @return
	 */
	public FMNodeAssociation getAssociation() {
		return mAssociation;
	}
	
	/**
	 * 加载节点关联构件配置文件
	 * @param filePath
	 */
	public void loadNodeAssociationConfig(String filePath) {
		// The old association is released before it is replaced, so reloading leaves no earlier
		// instance held.
		if (mAssociation != null) {
			mAssociation.release();
		}
		mAssociation = new FMNodeAssociation(getFMMap(),filePath);
	}
	
	/**
	 * 加载节点DEM计算器配置文件
	 * @param filePath
	 */
	public void loadNodeDemCalculatorConfig(String filePath) {
		// As with the association, the old calculator is released before a new one is built from
		// the file path.
		if (mNodeDemCalculator != null) {
			mNodeDemCalculator.release();
		}
		mNodeDemCalculator = new FMNodeDemCalculator(filePath);
	}
	
	/**
	 * 获取节点DEM计算器
	 * @return
	 */
	public FMNodeDemCalculator getNodeDemCalculator() {
		return mNodeDemCalculator;
	}
}
