package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMExternalModel;
import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * FMLayerProxy 基于FMMap之上的图层代理，主要实现图层添加，获取操作
 * 
 */
public final class FMLayerProxy {

	private FMMap map;
	/**图层管理器*/
	private LayerManager layerStore;
	
	protected FMLayerProxy(FMMap map) {
		this.map = map;
		// Each proxy owns its own LayerManager for this map.
		layerStore = new LayerManager(map);
	}

	/**
	 * 根据 groupID 获取空间要素图层对象
	 * 
	 * @param groupID 楼层 ID
	 * @return FMFacilityLayer 空间要素图层对象
	 * 
	 */
	public FMFacilityLayer getFMFacilityLayer(int groupID) {
		// A layer stored in layerStore for this group is returned first; otherwise a new wrapper
		// is built from the engine on every call, and this method does not add it to layerStore.
		ArrayList<FMLayer> list = layerStore.layersByGroup.get(groupID);
		if (list != null) {
			for (FMLayer layer : list) {
				if (layer instanceof FMFacilityLayer) {
					return (FMFacilityLayer) layer;
				}
			}
		}
		return FMFacilityLayer.getFMFacilityLayer(map, groupID);
	}
	
	/**
	 * 获取线图层，即不基于楼层独立于地图存在的图层
	 * 
	 * @return 获取FMLineLayer对象,可以在这一层添加线
	 */
	public FMLineLayer getFMLineLayer() {
		// Line and location layers are looked up under group -1, the default groupId of FMLayer.
		ArrayList<FMLayer> list = layerStore.layersByGroup.get(-1);
		if (list != null) {
			for (FMLayer layer : list) {
				if (layer instanceof FMLineLayer) {
					return (FMLineLayer) layer;
				}
			}
		}
		// The fallback has handle 0 and layer id 1; engine work for it waits until setLayerHandle
		// is called.
		return FMLineLayer.getFMLineLayer(map);
	}

	/**
	 * 获取地图定位图层，即不基于楼层，独立于地图存在的图层
	 *
	 * @return  FMLocationLayer 图层
	 */
	public FMLocationLayer getFMLocationLayer() {
		ArrayList<FMLayer> list = layerStore.layersByGroup.get(-1);
		if (list != null) {
			for (FMLayer layer : list) {
				if (layer instanceof FMLocationLayer) {
					return (FMLocationLayer) layer;
				}
			}
		}
		return FMLocationLayer.getFMLocationLayer(map);
	}
	
	/**
	 * 获取 FMModelLayer 图层
	 * 
	 * @param groupId 图层groupId
	 * @return FMModelLayer 3D模型图层类
	 */
	public FMModelLayer getFMModelLayer(int groupId) {
		ArrayList<FMLayer> list = layerStore.layersByGroup.get(groupId);
		if (list != null) {
			for (FMLayer layer : list) {
				if (layer instanceof FMModelLayer) {
					return (FMModelLayer) layer;
				}
			}
		}
		// Returns null when the engine has no model layer for this group.
		return FMModelLayer.getFMModelLayer(map, groupId);
	}

	/**
	 * 获取 FMExternalModelLayer 图层
	 *
	 * @param groupId 图层groupId
	 * @return FMExternalModelLayer 外部模型图层类
	 */
	public FMExternalModelLayer getFMExternalModelLayer(int groupId) {
		ArrayList<FMLayer> list = layerStore.layersByGroup.get(groupId);
		if (list != null) {
			for (FMLayer layer : list) {
				if (layer instanceof FMExternalModelLayer) {
					return (FMExternalModelLayer) layer;
				}
			}
		}
		return FMExternalModelLayer.getFMExternalModelLayer(map, groupId);
	}
	
	/**
	 * 获取 FMExtentLayer 图层，通过组ID
	 * 
	 * @param groupId 楼层ID
	 * @return FMExtentLayer 面图层类
	 */
	public FMExtentLayer getFMExtentLayer(int groupId) {
		ArrayList<FMLayer> list = layerStore.layersByGroup.get(groupId);
		if (list != null) {
			for (FMLayer layer : list) {
				if (layer instanceof FMExtentLayer) {
					return (FMExtentLayer) layer;
				}
			}
		}
		return FMExtentLayer.getFMExtentLayer(map, groupId);
	}

	/**
	 * 获取地面层
	 *
	 * @param groupId 图层groupId
	 * @return FMGroundLayer 图层对象
	 */
	public FMGroundLayer getFMGroundLayer(int groupId) {
		ArrayList<FMLayer> list = layerStore.layersByGroup.get(groupId);
		if (list != null) {
			for (FMLayer layer : list) {
				if (layer instanceof FMGroundLayer) {
					return (FMGroundLayer) layer;
				}
			}
		}
		return FMGroundLayer.getFMGroundLayer(map, groupId);
	}

	/**
	 * 通过groupID获取符号图层对象
	 *
	 * @param groupId 图层GroupId
	 * @return 符号图层对象
	 */
	public FMLabelLayer getFMLabelLayer(int groupId) {
		ArrayList<FMLayer> list = layerStore.layersByGroup.get(groupId);
		if (list != null) {
			for (FMLayer layer : list) {
				if (layer instanceof FMLabelLayer) {
					return (FMLabelLayer) layer;
				}
			}
		}
		// Returns null when the engine has no label layer for this group.
		return FMLabelLayer.getFMTextLayer(map, groupId);
	}

	/**
	 * 创建图层 FMImageLayer
	 * 
	 * @param groupId 图层groupId
	 * @return FMImageLayer 新创建的图片类图层对象
	 */
	public FMImageLayer createFMImageLayer(int groupId) {
		// The new layer is not registered; call addLayer to add it to the map.
		return new FMImageLayer(map, groupId);
	}

	/**
	 * 创建图层 FMTextLayer
	 * 
	 * @param groupId 图层groupId
	 * @return FMTextLayer 新创建的符号类图层
	 */
	public FMTextLayer createFMTextLayer(int groupId) {
		return new FMTextLayer(map, groupId);
	}

	/**
	 * 将图层添加到地图
	 * 
	 * @param layer
	 *            添加一个图层
	 * @return 是否添加成功
	 */
	public boolean addLayer(FMLayer layer) {
		// Null is rejected here; the groupId overload below passes the layer on as given.
		if (layer == null) return false;
		return layerStore.addLayer(layer);
	}
	
	/**
	 * 添加图层到地图中，同时指定groupId
	 * 
	 * @param groupId 楼层ID
	 * @param layer 图层对象
	 */
	public void addLayer(int groupId, FMLayer layer) {
		layerStore.addLayer(groupId, layer);
	}
	
	/**
	 * 检查是否包含当前图层
	 * 
	 * @param layer 图层
	 * @return 是否包含
	 */
	public boolean isContainFMLayer(FMLayer layer) {
		return layerStore.containsLayer(layer);
	}	

	/**
	 * 获取List<FMLayer>,根据groupID
	 * 
	 * @param groupId 楼层ID
	 * @return 图层列表，可以遍历或者获取其中的序号对应的Layer对象
	 */
	public ArrayList<FMLayer> layers(int groupId) {
		return layerStore.getLayers(groupId);
	}

	/**
	 * 从地图中移除一个图层
	 * 
	 * @param layer FMLayer 图层类
	 * @return 是否移除成功
	 */
	public boolean removeLayer(FMLayer layer) {
		return layerStore.removeLayer(layer);
	}
	
	/**
	 * 清除所有图层下所有的物理对象
	 */
	public void removeAll() {
		// This removeAll calls layerStore.clearAll, while clearAll below only empties the group
		// map; the two names do different things.
		layerStore.clearAll();
	}

	/**
	 * 清除所有图层
	 */
	public void clearAll() {
		//删除节点，不从引擎删除
		for (Map.Entry<Integer, ArrayList<FMLayer>> entry : layerStore.layersByGroup.entrySet()) {
			ArrayList<FMLayer> list = entry.getValue();
			list.clear();
		}
		// After this, every getFM*Layer lookup finds nothing stored and builds a fresh wrapper
		// from the engine.
		layerStore.layersByGroup.clear();
	}

	/**
	 * 根据 GroudId 返回地图上所有 {@link FMModel}
	 * 
	 * @param groupId 楼层ID
	 * @return 空间物体模型列表
	 * 
	 */
	public ArrayList<FMModel> queryFMModels(int groupId) {
		return JniLayer.getModels(map.getViewHandle(), map.getDBHandle(), groupId);
	}

	/**
	 * 根据fid查询 FMModel
	 *
	 * @param fid 模型fid
	 * @return 模型对象FMModel
	 */
	public FMModel queryFMModelByFid(String fid) {
		FMModel fmModel = JniLayer.getModelWithFid(map.getViewHandle(), map.getDBHandle(), fid);
		fmModel.setFMMap(map);
		return fmModel;
	}

	/**
	 * 根据fid查询 FMExternalModel
	 *
	 * @param fid 外部模型fid
	 * @return 外部模型对象FMExternalModel
	 */
	public FMExternalModel queryFMExternalModelByFid(String fid) {
		FMExternalModel externalModel = JniLayer.getExternalModelWithFid(map.getViewHandle(), map.getDBHandle(), fid);
		externalModel.setFMMap(map);
		return externalModel;
	}

	/**
	 * 查询指定区域内所有 ExternalModel 的 FID
	 *
	 * @param groupId groupId
	 * @param corseList 区域的坐标点列表
	 * @return 过滤结果fid集合
	 */
	public ArrayList<String> queryFMExternalModelByZone(int groupId, ArrayList<FMMapCoord> corseList) {
		return JniLayer.getExternalModelIdsByZone(map.getDBHandle(), groupId, corseList);
	}
	
	/**
	 * 批量缩放
	 * 
	 * @param layerList 要缩放的层列表
	 * @param wSale 宽度比例，1是原始值，不进行缩放
	 * @param hSale 高度比例，1是原始值，不进行缩放
	 * @param dSame 纵深比例
	 */
	public void zoom(final ArrayList<FMLayer> layerList, final double wSale, final double hSale, final double dSame) {
		// Handles are read when the task runs on the GL thread, not when zoom is called, so the
		// caller must not change layerList until then.
		map.batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				ArrayList<Long> handleList = new ArrayList<Long>();
				for (FMLayer layer : layerList) {
					handleList.add(layer.getLayerHandle());
				}
				JniLayer.scale(handleList, wSale, hSale, dSame);
				handleList.clear();
			}
			
		});
	}
	
	/**
	 * 获取指定图层的当前缩放值
	 * 
	 * @param layer 图层
	 * @return 缩放值
	 */
	public float[] getCurrentFMLayerScale(FMLayer layer) {
		long handle = layer.getLayerHandle();
		// A layer without an engine handle has no scale to read, so this fails at once instead of
		// querying the engine with 0.
		if (handle == 0) {
			throw new IllegalArgumentException("layer's handle is 0");
		}
		return JniLayer.getCurrentNodeScale(handle);
	}
}
