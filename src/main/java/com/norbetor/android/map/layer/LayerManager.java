/*
 * Maps each group id to an ordered list of layers and keeps each layer paired with a native layer.
 * Adding a layer queues its native creation on the GL thread and then records it. Removing a layer
 * empties it, unlinks it and queues native deletion, except that six protected layer types are
 * only emptied and stay listed. A layer counts as a duplicate only when its handle is non-zero and
 * equals one already in the group, so layers still at handle 0 are never rejected.
 */
package com.norbetor.android.map.layer;

import android.annotation.SuppressLint;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.style.FMImageMarkerStyle;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 图层管理类，用于管理图层的增删改查
 * <p>
 * @see #addLayer(FMLayer)
 * @see #removeLayer(FMLayer)
 * @see #getLayers(int)
 * </p>
 */
@SuppressLint("UseSparseArrays")
class LayerManager {
	/**
	 * 图层集合
	 */
	protected HashMap<Integer, ArrayList<FMLayer>> layersByGroup = new HashMap<Integer, ArrayList<FMLayer>>();
	/**
	 * 地图对象，不可变
	 */
	private final FMMap map;
	
	/**
	 * 构造图层管理类
	 * 
	 * @param map
	 *            地图对象
	 */
	protected LayerManager(FMMap map) {
		this.map = map;
	}
	
	/**
	 * 添加图层，通过图层分组将图层添加到图层管理者中
	 * @param layer 图层对象 {@link FMLayer}
	 * @return 添加成功返回true,重复添加返回false
	 */
	public boolean addLayer(FMLayer layer) {
		int groupId = layer.groupId;
		if (layersByGroup.containsKey(groupId)) {
			ArrayList<FMLayer> layers = layersByGroup.get(groupId);
			for (FMLayer l : layers) {
				// The check sees only non-zero handles, so a layer whose handle is still 0 is
				// accepted and its native creation is queued again.
				if (l.handle == layer.handle && layer.handle != 0) {
					FMLog.e("map addLayer error", "add layer twice!!!");
					return false;
				}
			}
			createNativeLayer(layer);
			layers.add(layer);
			return true;
		} else {
			ArrayList<FMLayer> layers = new ArrayList<FMLayer>();
			createNativeLayer(layer);
			layers.add(layer);
			layersByGroup.put(groupId, layers);
			return true;
		}
	}
	
	/**
	 * 添加图层，通过图层对象将图层添加到图层管理者中
	 * 
	 *  @param index 图层集合中索引
	 *  @param layer 待添加的图层
	 *  @see #addLayer(FMLayer)
	 */
	public void addLayer(int index, FMLayer layer) {
		int groupId = layer.groupId;
		if (layersByGroup.containsKey(groupId)) {
			ArrayList<FMLayer> layers = layersByGroup.get(groupId);
			for (FMLayer l : layers) {
				if (l.handle == layer.handle && layer.handle != 0) {
					// Duplicates are dropped silently here, with no log and no return value.
					return;
				}
			}
			createNativeLayer(layer);
			// The index must be in 0..size, or ArrayList throws after the native creation is
			// already queued; for a new group only 0 works, so index 1 on the empty list throws.
			layers.add(index, layer);
		} else {
			ArrayList<FMLayer> layers = new ArrayList<FMLayer>();
			createNativeLayer(layer);
			layers.add(index, layer);
			layersByGroup.put(groupId, layers);
		}
	}
	
	/**
	 * 是否包含该图层
	 * 
	 * @param layer 某个图层对象，{@link FMLayer}
	 * @return 存在返回true,不存在返回false
	 */
	public boolean containsLayer(FMLayer layer) {
		int groupId = layer.groupId;
		boolean exist = false;
		if (layersByGroup.containsKey(groupId)) {
			for (FMLayer l : layersByGroup.get(groupId)) {
				// A handle of 0 only matches the same layer object, so two layers of the same group
				// that both still have handle 0 do not count as the same layer.
				if (l == layer || (l.handle == layer.handle && layer.handle != 0))
					return true;
			}
		}
		return exist;
	}
	
	/**
	 * 通过分组获取相应图层集合

	 * @param groupId 分组id
	 * @return 获取相应的图层集合
	 * @see #addLayer(int, FMLayer)
	 * @see #addLayer(FMLayer)
	 */
	public ArrayList<FMLayer> getLayers(int groupId) {
		// A known group returns the live stored list; an unknown group gets a fresh empty list
		// that is not stored, so adding to it changes nothing here.
		if (layersByGroup.containsKey(groupId))
			return layersByGroup.get(groupId);
		else
			return new ArrayList<FMLayer>();
	}

	/**
	 * 移除某一图层
	 * @param layer 图层对象 {@link FMLayer}
	 * @return true移除成功
	 */
	public boolean removeLayer(FMLayer layer) {
		boolean removed = false;
		int groupId = layer.groupId;
		// Returns true whenever the group exists and the layer is not a protected type, even if
		// the layer was not in that group's list.
		if (layersByGroup.containsKey(groupId)) {
			// 设施图层、标注图层、模型图层、外挂模型图层、背景图层、地面图层不能进行删除，只清空内容
			if (isProtectedLayer(layer)) {
				layer.removeAll();
				FMLog.i("delete layer error", "can not delete the layer!");
			} else {
				layer.removeAll();
				layersByGroup.get(groupId).remove(layer);
				destroyNativeLayer(layer);
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * 移除所有的图层，包括背景
	 */
	public void clearAll() {
		if (!layersByGroup.isEmpty()) {
			// 释放所有图层的资源
			Collection<ArrayList<FMLayer>> layerLists = layersByGroup.values();
			for (ArrayList<FMLayer> layers : layerLists) {
				// Walks backwards because removeLayer deletes from this same list, so a forward
				// index would skip the element after each removal.
				for (int i = layers.size() - 1; i >= 0; i--) {
					removeLayer(layers.get(i));
				}
				// Protected layers are left in the list by removeLayer, and this clear drops them.
				layers.clear();
			}
			layersByGroup.clear();
		}
	}

	/**
	 * 创建Jni底层图层
	 * @param target 图层目标对象
	 */
	private void createNativeLayer(final FMLayer target) {
		// Runs on the GL thread; a layer of none of the four handled types gets no native layer
		// and keeps its handle.
		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				// 创建自定义线图层
				if (target instanceof FMLineLayer) {

					FMLineLayer lineLayer = (FMLineLayer) target;
					// Visibility is read before the handle is set and passed to setVisible once
					// the handle exists, so the native layer takes the state held on the Java
					// side.
					boolean visible = lineLayer.isVisible;
					//创建线图层句柄
					long layerHandle = JniLineLayer
							.getOrCreateLineLayer(map.getViewHandle());
					// If native creation returns 0, the Java layer keeps handle 0 and its markers
					// are not pushed.
					if (layerHandle != 0) {
						// 底层图层生成，则初始化FMLineLayer中的handle
						lineLayer.setLayerHandle(layerHandle);

						lineLayer.setVisible(visible);

						// 添加线标注到底层
						JniLineLayer.addLines(map.getViewHandle(), layerHandle,
								map.getDemHandle(), lineLayer.getAll());
					}
				} else if (target instanceof FMImageLayer) {// 创建自定义图标层
					
					FMImageLayer imageLayer = (FMImageLayer) target;
					boolean visible = imageLayer.isVisible;
					//构造底层图层对象
					long layerHandle = JniImageMarkerLayer.createImageMarkerLayer(
							map.getViewHandle(), imageLayer.getLayerGroupId());
					if (layerHandle != 0) {
						imageLayer.setLayerHandle(layerHandle);

						imageLayer.setVisible(visible);

						// 逐个添加图片标注到底层
						ArrayList<FMImageMarker> markers = imageLayer.getAll();
						// Markers go down one at a time in a one-element buffer, so each one can
						// use the call that matches whether its style has a bitmap.
						ArrayList<FMImageMarker> markerBuf = new ArrayList<FMImageMarker>(1);
						boolean hasBitmap;
						for (FMImageMarker marker : markers) {
							// 根据是否带有图片选择添加方式
							markerBuf.add(marker);
							FMImageMarkerStyle markerStyle = (FMImageMarkerStyle) marker
									.getStyle();
							hasBitmap = markerStyle.getMarkerBitmap() != null;

							if (!hasBitmap) {
								JniImageMarkerLayer.addImageMarkers(layerHandle, 
										markerBuf);
							} else {
								JniImageMarkerLayer
								.addImageMarkersWithImages(layerHandle, 
										markerBuf);
							}
							
							markerBuf.clear();
						}
					}

				} else if (target instanceof FMLocationLayer) {// 创建位置标注层

					FMLocationLayer locationLayer = (FMLocationLayer) target;
					boolean visible = locationLayer.isVisible;
					
					//1.生成底层标注图层
					long layerHandle = JniLocationLayer
							.createLoactionLayer(map.getViewHandle());
					if (layerHandle != 0) {
						// 底层图层生成，则初始化FMLocationLayer中的handle
						locationLayer.setLayerHandle(layerHandle);

						// 设置图层显示
						locationLayer.setVisible(visible);
						
						//2.生成底层标注对象
						JniLocationLayer.addLoactionMarkers(layerHandle,
								locationLayer.getLayerId(), locationLayer.getAll());
					}
				} else if (target instanceof FMTextLayer) {// 创建自定义文字图层
					// Markers added to FMTextLayer while its handle was 0 are kept only in its
					// list; getAll() delivers them here in one call.
					FMTextLayer textLayer = (FMTextLayer) target;
					boolean visible = textLayer.isVisible;
					
					//1.生成底层文字图层
					long layerHandle = JniTextLayer.createTextLayer(
							map.getViewHandle(), textLayer.getLayerGroupId());
					if (layerHandle != 0) {
						// 底层图层生成，则初始化FMTextLayer中的handle
						textLayer.setLayerHandle(layerHandle);

						// 设置图层显示
						textLayer.setVisible(visible);
						//2.添加底层文字对象
						JniTextLayer.addTextMarkers(layerHandle, textLayer.getAll());
					}
				} 
			}
		});
	}

	/**
	 * 销毁底层图层
	 * @param target 图层目标对象
	 */
	private void destroyNativeLayer(final FMLayer target) {
		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				FMLog.e("FMLayerManager#dealLayerRemove", target
						.getClass().getName());
				long handle = target.handle;
				// A handle of 0 means no native layer exists, so nothing is deleted.
				if (handle != 0) {
					if (target instanceof FMLineLayer) {
						JniLineLayer.deleteLayer(handle);
					} else if (target instanceof FMImageLayer) {
						JniImageMarkerLayer.deleteLayer(handle);
					} else if (target instanceof FMLocationLayer) {
						JniLocationLayer.deleteLayer(handle);
					} else if (target instanceof FMTextLayer) {
						JniTextLayer.deleteLayer(handle);
					} 
					// Resetting to 0 lets later handle checks, such as those in FMTextLayer, treat
					// the layer as having no native part; a type outside the four branches is also
					// reset without a native call.
					target.handle = 0;
				}
			}
		});
	}
	
	/**
	 * 设施图层、标注图层、模型图层、外挂模型图层、背景图层、地面图层不能进行删除
	 * @param layer 图层对象 {@link FMLayer}
	 * @return true该图层被保护,false可删除
	 */
	private boolean isProtectedLayer(FMLayer layer) {
		// Each of these six types is only emptied by removeLayer, never unlisted or destroyed.
		return layer instanceof FMFacilityLayer
				|| layer instanceof FMLabelLayer
				|| layer instanceof FMModelLayer
				|| layer instanceof FMExternalModelLayer
				|| layer instanceof FMExtentLayer
				|| layer instanceof FMGroundLayer;
	}
}
