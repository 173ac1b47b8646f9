/*
 * Static helpers that draw and clear navigation graphics on an FMMap: highlighting, start and end
 * image markers, a textured route line and a single location marker. Start and end markers go into
 * per-group image layers that getOrCreateImageLayer creates on demand and caches in a map the
 * caller owns, keyed by group id. Each of these markers is tagged with the description
 * "startAndEndMarker", so removeStartAndEndMarker can find it later in every cached layer. The
 * location helpers create one marker in an empty layer and afterwards only move the marker at
 * index 0. The coordinate helpers choose a route start from the location service or from fixed
 * per-hotel defaults.
 */
package com.norbetor.drpeng;

import android.content.Context;
import android.graphics.Color;

import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.layer.FMLocationLayer;
import com.norbetor.android.map.marker.FMExternalModel;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLabel;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.map.style.FMImageMarkerStyle;
import com.norbetor.android.map.style.FMLineMarkerStyle;
import com.norbetor.android.map.style.FMLocationMarkerStyle;
import com.norbetor.android.map.style.FMStyle;
import com.norbetor.android.wrapmv.service.FMLocationService;
import com.caldelix.mangrove.common.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class FMHelper {

	/**
	 * 模型高亮或取消高亮
	 * 
	 * @param fmMap
	 * @param isOpen
	 * @param model
	 *            外部模型
	 * @param label
	 *            模型标注
	 */
	public static void lightModel(FMMap fmMap, boolean isOpen, FMExternalModel model, FMLabel label) {
		// Collects the native handles of whichever of model and label are non-null; if both are
		// null, setHighlight is still called with an empty list.
		ArrayList<Long> list = new ArrayList<>();
		if (model != null) {
			list.add(model.getHandle());
		}
		if (label != null) {
			list.add(label.getHandle());
		}
		// The highlight state is passed as an int: 1 turns highlighting on and 0 turns it off.
		if (isOpen) {
			fmMap.setHighlight(list, 1);
		} else {
			fmMap.setHighlight(list, 0);
		}

	}

	/**
	 * Node overload: a null node is ignored, otherwise isOpen is copied into the node's selected
	 * flag.
	 */
	public static void lightModel(boolean isOpen, FMNode node) {
		if (node != null) {
			if (isOpen) {
				node.setSelected(true);
			} else {
				node.setSelected(false);
			}

		}
	}

	public static FMImageLayer getOrCreateImageLayer(FMMap fmMap, Map<Integer, FMImageLayer> layerMap, int groupId) {
		// If the map is null, a local map is used instead, so the layer is created and added to
		// the map but is not cached for the caller.
		if (layerMap == null) {
			layerMap = new HashMap<Integer, FMImageLayer>();
		}
		FMImageLayer fmImageLayer = layerMap.get(groupId);
		// The first request for a group creates the layer through the layer proxy, attaches it to
		// the map and caches it, so later calls with the same groupId reuse it instead of adding a
		// duplicate.
		if (fmImageLayer == null) {
			fmImageLayer = fmMap.getFMLayerProxy().createFMImageLayer(groupId);
			fmMap.addLayer(fmImageLayer);
			layerMap.put(groupId, fmImageLayer);
		}
		return fmImageLayer;
	}

	public static void addLineMarker(FMLineLayer lineLayer, List<FMNaviResult> naviResults) {

		// Nothing is added for a null or empty result list.
		if (naviResults == null || naviResults.size() == 0) {
			return;
		}
		ListIterator<FMNaviResult> iterator = naviResults.listIterator();
		FMLineMarker lineMarker = new FMLineMarker();
		while (iterator.hasNext()) {
			FMNaviResult resultItem = iterator.next();
			// A segment needs at least two points, so results with 0 or 1 point are skipped; if
			// every result is skipped, an empty marker is still added.
			if (resultItem.getPointList().size() < 2) continue;
			// The same blue, width-2, arrow-textured plane style is rebuilt for each result and
			// set on the one shared marker.
			FMLineMarkerStyle lineStyle = new FMLineMarkerStyle();
			lineStyle.setFillColor(Color.BLUE);
			lineStyle.setLineWidth(2);
			lineStyle.setImageFromAssets("fmr/full_arrow.png");
			lineStyle.setLineMode(FMLineMarker.LineMode.FMLINE_PLANE);
			lineStyle.setLineType(FMLineMarker.LineType.FMLINE_TEXTURE_MIX);
			// Each segment keeps its own result's group (floor) id, so one marker can span several
			// groups.
			FMSegment segment = new FMSegment(resultItem.getGroupId(), resultItem.getPointList());
			lineMarker.setStyle(lineStyle);
			lineMarker.addSegment(segment);
		}

		// 设置填充物类型
		lineMarker.setFMLineDrawType(0);

		lineLayer.addMarker(lineMarker);
	}

	public static void removeLineMarker(FMLineLayer lineLayer) {
		// Removes every marker in the layer, not only route lines; a null layer is ignored.
		if (lineLayer != null) {
			lineLayer.removeAll();
		}
	}

	public static void addStartMarker(FMMap fmMap, Map<Integer, FMImageLayer> imageLayerMap, FMTotalMapCoord mapCoord) {
		// Only coordinates on the currently shown map are drawn, and others are silently ignored;
		// mapCoord itself must be non-null.
		if(!mapCoord.getMapId().equals(fmMap.currentMapId())){
			return;
		}
		FMImageMarker startMarker = new FMImageMarker(mapCoord.getMapCoord());
		FMImageMarkerStyle style = new FMImageMarkerStyle();
		style.setFMNodeOffsetType(FMStyle.FMNodeOffsetType.FMNODE_MODEL_ABOVE);
		style.setImageFromAssets("fmr/icon_start.png");
		style.setWidth(40);
		style.setHeight(40);
		startMarker.setStyle(style);
		// removeStartAndEndMarker matches on this exact description, so the two must stay
		// identical.
		startMarker.setDescription("startAndEndMarker");
		// The marker goes into the layer for the coordinate's group, which is created on first
		// use.
		FMImageLayer imageLayer = getOrCreateImageLayer(fmMap, imageLayerMap, mapCoord.getGroupId());
		imageLayer.addMarker(startMarker);
	}

	/**
	 * Same as addStartMarker except for the icon; both markers share one tag, so a single removal
	 * call clears both.
	 */
	public static void addEndMarker(FMMap fmMap, Map<Integer, FMImageLayer> imageLayerMap, FMTotalMapCoord mapCoord) {
		if(!mapCoord.getMapId().equals(fmMap.currentMapId())){
			return;
		}
		FMImageMarker endMarker = new FMImageMarker(mapCoord.getMapCoord());
		FMImageMarkerStyle style = new FMImageMarkerStyle();
		style.setFMNodeOffsetType(FMStyle.FMNodeOffsetType.FMNODE_MODEL_ABOVE);
		style.setImageFromAssets("fmr/icon_end.png");
		style.setWidth(40);
		style.setHeight(40);
		endMarker.setStyle(style);
		endMarker.setDescription("startAndEndMarker");
		FMImageLayer imageLayer = getOrCreateImageLayer(fmMap, imageLayerMap, mapCoord.getGroupId());
		imageLayer.addMarker(endMarker);
	}

	public static void removeStartAndEndMarker(Map<Integer, FMImageLayer> imageLayerMap) {
		if (imageLayerMap == null || imageLayerMap.size() == 0) {
			return;
		}

		for (FMImageLayer fmImageLayer : imageLayerMap.values()) {
			// Layers with no markers are skipped.
			if (fmImageLayer.getCount() == 0) {
				continue;
			}
			Collection<FMImageMarker> values = fmImageLayer.getAll();
			Iterator<FMImageMarker> iterator = values.iterator();
			// Matches are collected first and removed in a second pass, so no layer is changed
			// while its markers are being iterated.
			List<FMImageMarker> removeList = new ArrayList<FMImageMarker>();
			while (iterator.hasNext()) {
				FMImageMarker fmImageMarker = iterator.next();
				if ("startAndEndMarker".equals(fmImageMarker.getDescription())) {
					removeList.add(fmImageMarker);
				}
			}

			for (FMImageMarker fmImageMarker : removeList) {
				fmImageLayer.removeMarker(fmImageMarker);
			}
		}

	}

	/**
	 * 更新LocationMarker
	 * 
	 * @param layer
	 *            LocationMarker层
	 * @param groupId
	 *            楼层id
	 * @param mapCoord
	 *            Marker坐标
	 */
	public static void updateLocationMarker(FMLocationLayer layer, int groupId, FMMapCoord mapCoord) {
		if (layer != null) {
			FMLocationMarker locationMarker = null;
			// An empty layer gets a new 65x65 marker with pointer and dome images; otherwise the
			// first marker is reused, which assumes the layer holds only this marker.
			if (layer.getCount() == 0) {
				FMLocationMarkerStyle style = new FMLocationMarkerStyle();
				style.setActiveImageFromAssets("fmr/pointer.png");
				style.setStaticImageFromAssets("fmr/dome.png");
				style.setWidth(65);
				style.setHeight(65);
				locationMarker = new FMLocationMarker(groupId, mapCoord, style);
				layer.addMarker(locationMarker);
			} else {
				locationMarker = layer.getMarker(0);
			}
			// Runs on both paths, so a newly created marker also receives this update.
			locationMarker.updatePosition(groupId, mapCoord);
		}

	}

	/**
	 * 更新LocationMarker
	 * 
	 * @param layer
	 *            LocationMarker层
	 * @param groupId
	 *            楼层id
	 * @param mapCoord
	 *            Marker坐标
	 * @param angle
	 *            Marker角度
	 */
	public static void updateLocationMarker(FMLocationLayer layer, int groupId, FMMapCoord mapCoord, float angle) {
		if (layer != null) {
			FMLocationMarker locationMarker = null;
			// Same lazy creation as the overload above; only the final update differs, because it
			// also applies the angle.
			if (layer.getCount() == 0) {
				FMLocationMarkerStyle style = new FMLocationMarkerStyle();
				style.setActiveImageFromAssets("fmr/pointer.png");
				style.setStaticImageFromAssets("fmr/dome.png");
				style.setWidth(65);
				style.setHeight(65);
				locationMarker = new FMLocationMarker(groupId, mapCoord, style);
				layer.addMarker(locationMarker);
			} else {
				locationMarker = layer.getMarker(0);
			}
			locationMarker.updateAngleAndPosition(groupId, angle, mapCoord);
		}

	}

	/**
	 * 移除LocationMarker
	 * 
	 * @param layer
	 *            LocationMarker层
	 */
	public static void removeLocationMarker(FMLocationLayer layer) {
		if (layer != null) {
			layer.removeAll();
		}
	}

	public static FMTotalMapCoord getStartCoordinate(Context context) {
		FMTotalMapCoord startCoord = null;
		FMTotalMapCoord firstMyLocatePosition = FMLocationService.instance(context).getFirstMyLocatePosition();
		// Uses the first located position if its map id belongs to the current hotel; otherwise it
		// falls back to the defaults, which may be null.
		if (firstMyLocatePosition != null && ResourcePath.containsCurrentHotelCode(firstMyLocatePosition.getMapId())) {
			startCoord = firstMyLocatePosition;
		} else {
			startCoord = getDefaultCoordinate();
		}
		return startCoord;
	}
	
	public static FMTotalMapCoord createFMTotalMapCoord(String mapId,int groupId, double x,double y,double z){
		FMTotalMapCoord mapCoord = new FMTotalMapCoord();
		mapCoord.setMapId(mapId);
		mapCoord.setGroupId(groupId);
		mapCoord.setMapCoord(new FMMapCoord(x, y, z));
		return mapCoord;
	}
	
	public static FMTotalMapCoord createFMTotalMapCoord(String mapId,int groupId, FMMapCoord mapCoord){
		FMTotalMapCoord mapTotalCoord = new FMTotalMapCoord();
		mapTotalCoord.setMapId(mapId);
		mapTotalCoord.setGroupId(groupId);
		mapTotalCoord.setMapCoord(mapCoord);
		return mapTotalCoord;
	}

	/**
	 * 获取默认路径规划和定位初始坐标
	 */
	public static FMTotalMapCoord getDefaultCoordinate() {
		FMTotalMapCoord mapCoord = null;

		// Each known hotel code maps to a fixed coordinate on group 1 of its own map id; any other
		// code leaves the result null.
		if ("2".equals(ResourcePath.currentHotelCode)) {
			mapCoord = new FMTotalMapCoord(12188425.5544187, 2071275.90186538, 0.0);
			mapCoord.setGroupId(1);
			mapCoord.setMapId("79980");
		} else if ("4".equals(ResourcePath.currentHotelCode)) {
			mapCoord = new FMTotalMapCoord(12215536.265489, 2077504.9514874, 0.0);
			mapCoord.setGroupId(1);
			mapCoord.setMapId("379238");
		}

		return mapCoord;
	}
}
