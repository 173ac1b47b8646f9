/*
 * Drives a native map engine that draws into a GL view added over the whole map view, forwarding
 * view, scene and theme calls through handles that the renderer holds. Changes that touch render
 * state are usually queued onto the GL thread with batchExecuteInGLThread, followed by updateMap
 * to request a frame. Opening a map by id or loading a theme by id may download first, and the
 * outcome comes back as Handler messages that call the init or theme listener. The class tracks
 * which floor groups are shown and which one has focus, clears and redraws line markers around
 * every floor change, and routes node gestures to the topmost matching layer. onDestroy releases
 * the native handles on the GL thread and zeroes the view handle, after which getViewHandle
 * returns 0.
 */
package com.norbetor.android.map;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.norbetor.android.FMErrorMsg;
import com.norbetor.android.data.FMDataManager;
import com.norbetor.android.data.FMHttpRequest;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.data.FMThemeDataManager;
import com.norbetor.android.map.animator.FMAnimator;
import com.norbetor.android.map.animator.FMGroupAnimator;
import com.norbetor.android.map.animator.OnFMAnimatorListener;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.event.OnFMMapClickListener;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMMapLongPressListener;
import com.norbetor.android.map.event.OnFMMapThemeListener;
import com.norbetor.android.map.event.OnFMMapUpdateEvent;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.map.geometry.FMTotalMapCoord;
import com.norbetor.android.map.layer.FMGroup;
import com.norbetor.android.map.layer.FMGroupProxy;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLayer;
import com.norbetor.android.map.layer.FMLayerProxy;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.marker.FMExternalModel;
import com.norbetor.android.map.marker.FMFacility;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLabel;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.marker.FMNodeType;
import com.norbetor.android.map.marker.FMTextMarker;
import com.norbetor.android.map.style.FMImageMarkerStyle;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;
import com.norbetor.android.wrapmv.FMMangroveMapView;
import com.norbetor.android.wrapmv.entity.FMMarkerBuilderInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 地图引擎提供渲染控制和交互控制功能
 */
public class FMMap {
	/**
	 * 地图视图
	 */
	private FMMapView mapView;

	/**
	 * 对外OpenGL渲染界面
	 */
	private final FMGLView glView;
	
	/**
	 * Starts in 3D. releaseMapState resets it to 3D, and setFMViewMode changes it, which also
	 * switches the tilt gesture.
	 */
	private FMViewMode viewMode = FMViewMode.FMVIEW_MODE_3D;
	
	/**
	 * Only a change of value requests a redraw, as setBackgroundColor shows.
	 */
	private AtomicInteger backgroundColor = new AtomicInteger(0xfff1f2f7);
	
	/**
	 * Held in radians. tilt adds its argument to this value, and setTiltAngle replaces it with its
	 * degree argument converted to radians.
	 */
	private float tiltRadians = 0;

	private int[] displayGroupIds = null; //当前显示的楼层id
	
	private int focusIndex = 0;	//焦点楼层在显示楼层中的索引
	
	/**
	 * Id of the theme most recently requested for download. loadThemeById reads it to cancel that
	 * download before starting another.
	 */
	private String themeId;
	
	protected static final String DEFAULT_PIC_COMPASS_PLATE = "pic/plate.png";
	protected static final String DEFAULT_PIC_COMPASS_POINTER = "pic/compass.png";
	protected static final String DEFAULT_PIC_WATERMARKER = "pic/watermarker.png";
	

	protected String currMapPath = null;
	protected String currMapId = null;
	String themePath;
	
	private FMCompass compass = null;

	/**
	 * Both proxies are built reflectively in the constructor. Nearly every layer and group method
	 * below delegates to them, so they must be set before any of those methods is called.
	 */
	FMLayerProxy layerProxy = null;
	FMGroupProxy groupProxy = null;
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs FMMap, and
	 * listener callbacks run there. The what codes are 0 for a finished map download, -1 for a
	 * failed one, 10 for theme success and 11 for theme failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String mapPath;
			switch (msg.what) {
			// The downloaded path arrives in the message's data bundle. It is queued for the
			// renderer the same way openMapByPath does, and a frame is requested so that the open
			// is processed.
			case 0:
				mapPath = msg.getData().getString("mapPath");
				glView.getRender().queueOpenMap.add(mapPath);
				updateMap();
				break;

			// arg1 carries the error code and the bundle carries the path. Nothing happens when no
			// init listener is set.
			case -1:
				int errorCode = msg.arg1;
				mapPath = msg.getData().getString("mapPath");
				if (mapInitListener != null) {
					mapInitListener.onMapInitFailure(mapPath, errorCode);
				}
				break;
			// Cases 10 and 11 carry the theme path in obj. Case 11 also carries the error code in
			// arg1.
			case 10:
				String path = (String) msg.obj;
				mapThemeListener.onSuccess(path);
				break;
			case 11:
				int code = msg.arg1;
				String themePath = (String) msg.obj;
				mapThemeListener.onFailure(themePath,code);
				break;
			}
		};
	};

	/**
	 * The GL view is created with this map and added to fmMapView at MATCH_PARENT in both
	 * directions. The image-loading callbacks are registered with native before either proxy
	 * exists.
	 */
	public FMMap(FMMapView fmMapView) {
		this.mapView = fmMapView;
 		
		// 创建地图渲染界面
		this.glView = new FMGLView(fmMapView.getContext(), this);
		
		fmMapView.addView(glView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		
		//注册加载图片回调函数
		JniView.setAllLoadFuc();
		
		
		// The proxy constructors are fetched with getDeclaredConstructor and made accessible, so
		// they need not be public. Any exception is only printed, and the proxy fields then stay
		// null.
		try {
			Class<?> layerProxyClass = Class.forName("com.norbetor.android.map.layer.FMLayerProxy");
			Constructor<?> layerProxyConstructor = layerProxyClass.getDeclaredConstructor(FMMap.class);
			layerProxyConstructor.setAccessible(true);
			layerProxy = (FMLayerProxy) layerProxyConstructor.newInstance(this);
			
			Class<?> groupProxyClass = Class.forName("com.norbetor.android.map.layer.FMGroupProxy");
			Constructor<?> groupProxyConstructor = groupProxyClass.getDeclaredConstructor(FMMap.class);
			groupProxyConstructor.setAccessible(true);
			groupProxy = (FMGroupProxy) groupProxyConstructor.newInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The init flag is reset and layers are removed on the calling thread right away. The native
	 * clear and the redraw are queued to run later on the GL thread.
	 */
	public void clearMapView() {
		getRender().initMapSuccessful.set(false); // 重置地图初始化状态
		removeAll(); // 移除所有图层
		batchExecuteInGLThread(new Runnable() {

			@Override
			public void run() {
				JniView.clearMap(getViewHandle());
				updateMap();
			}
		});
	}
	
	/**
	 * 得到对应的FMLayerProxy
	 * @return
	 */
	public FMLayerProxy getFMLayerProxy(){
		return this.layerProxy;
	}

	/**
	 * 得到对应的FMGroupProxy
	 * @return
	 */
	public FMGroupProxy getFMGroupProxy() {
		return this.groupProxy;
	}

	public boolean addLayer (FMLayer layer) {
			return layerProxy.addLayer(layer);
	}
	
	public void addLayer (int index, FMLayer layer) {
		layerProxy.addLayer(index, layer);
	}
	
	public boolean isContainFMLayer(FMLayer layer) {
		return layerProxy.isContainFMLayer(layer);
	}

	/** 得到索引对应的FMLayer，如果不存在则返回null
	 * @param layerIdx
	 * @return
	 */
	public ArrayList<FMLayer> layers(int layerIdx) {
		return layerProxy.layers(layerIdx);
	}

	public boolean removeLayer(FMLayer layer) {
		return layerProxy.removeLayer(layer);
	}
	
	public void removeAll() {
		layerProxy.removeAll();
	}

	/**
	 * 释放地图相关操作<br/>
	 * <b>说明</b>：在Activity onDestroy方法中调用
	 */
	public void onDestroy() {
		// isNew is flagged, and the Java-side state is released on the calling thread, before the
		// native release is queued.
		glView.getRender().isNew.set(true);
		releaseMapState(); 
		batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				// The handles are read inside the runnable, so they are the values current when
				// the GL thread runs it.
				long handle = glView.getRender().viewHandle.get();
				JniView.release(handle, glView.getRender().sceneHandle.get(),  glView.getRender().dbCom.get(), glView.getRender().themeAdapter.get());
				FMLog.le("onDestory", "map was destroyed!");
				
				// After this, getViewHandle returns 0, and releaseMapState skips its work on any
				// later call.
				glView.getRender().viewHandle.set(0L);
			}
		});
	}
	
	/**
	 * 恢复主题设置
	 */
	public void onResume() {
		// Strips the last path segment to get the theme directory. For example, "a/b/t.theme"
		// splits to a last part of "t.theme" (length 7), and removing 7 characters leaves "a/b/",
		// trailing separator included.
		if (!TextUtils.isEmpty(themePath)) {
			String[] split = themePath.split(File.separator);
			String s = split[split.length - 1];
			int length = s.length();
			String histThemePath = themePath.substring(0, themePath.length() - length);
			JniView.setThemeDirectory(histThemePath);
		}
	}
	
	/**
	 * Runs only while a native view handle exists. It resets the view mode field and tilt gesture,
	 * clears both proxies, and for a FMMangroveMapView releases its association object if there is
	 * one.
	 */
	void releaseMapState(){
		long handle = getViewHandle();
		if (handle != 0) {
			viewMode = FMViewMode.FMVIEW_MODE_3D;
			mapView.getFMMapGestureEnableController().setEnableMapTilt(true);

			layerProxy.clearAll(); 
			groupProxy.clear();
			
			//测量释放 
			if(mapView instanceof FMMangroveMapView) {
				FMMangroveMapView mapView2 = (FMMangroveMapView)mapView;
				if (mapView2.getAssociation() != null) {
					mapView2.getAssociation().release();
				}
			}
		}
	}
	
	/**
	 * 获取地图视图
	 * @return
	 */
	public FMMapView getFMMapView(){
		return mapView;
	}
	
	/**
	 * 根据地图id加载地图
	 * @param mapId 地图id
	 */
	public void openMapById(String mapId) {
		// The cached path is looked up before the network check, but it is used only in the
		// offline branch.
		FMMapDataManager dataManager = FMMapDataManager.getDataManager();
		String cachedMapPath = dataManager.getFMMapFilePath(mapId);
		
		//取消上次请求
		if (pendingMapId != null) {
			// pendingMapId holds the id from the previous call. Its download is cancelled, so only
			// the latest request can post a result.
			dataManager.cancelDownloadTask(pendingMapId);
		}
		
		if (dataManager.isNetworkAvailable()) {
			// The download result comes back through the handler as message 0 (open) or -1
			// (failure). When offline, the cached path is opened directly, and the open fails with
			// ERR_MAP_NOTEXIST_LOCAL if nothing is cached.
			dataManager.download(mapId, handler);
		}else{
			openMapByPath(cachedMapPath);
		}
		// Recorded in both branches, so even an offline open becomes the id that the next call
		// cancels.
		pendingMapId = mapId;
	}
	
	/**
	 * 根据fmap源文件路径加载地图
	 * @param mapPath fmap源文件路径
	 */
	public void openMapByPath(String mapPath) {
		File file = new File(mapPath);
		// A missing file is reported as ERR_MAP_NOTEXIST_LOCAL to the init listener, or only logged
		// when no listener is set. The map is opened later by the render thread from queueOpenMap.
		if (!file.exists()) {
			//文件不存在
			if (getOnMapInitListener() == null) {
				FMLog.le("openMapByPath", FMErrorMsg.getErrorMsg(FMErrorMsg.ERR_MAP_NOTEXIST_LOCAL));
			}else{
				getOnMapInitListener().onMapInitFailure(mapPath, FMErrorMsg.ERR_MAP_NOTEXIST_LOCAL);
			}
			return;
		}
		
		// Only existing files reach the renderer's open queue. The file is not read on this
		// thread.
		glView.getRender().queueOpenMap.add(mapPath);
		updateMap();
	}
	
	/**
	 * 获取地图当前显示的groupId集合
	 * @return
	 */
	public int[] getDisplayGroupIds() {
		// Before any setMultiDisplay call, this falls back to a new one-element array with the
		// map's first group. That needs a loaded map with at least one group, and focusIndex must
		// be 0 for getFocusGroupId to index it.
		if (displayGroupIds == null) {
			ArrayList<FMGroupInfo> groups = getFMMapInfo().getGroups();
			return new int[] { groups.get(0).getGroupId() };
		}
		return displayGroupIds;
	}
	
	/**
	 * 返回地图例的所有楼层id
	 * @return
	 */
	public int[] getMapGroupIds(){
		ArrayList<FMGroupInfo> groups = getFMMapInfo().getGroups();
		final int groupCount = groups.size();
		int[] groupIds = new int[groupCount];
		for (int i = 0; i < groupCount; i++) {
			groupIds[i] = groups.get(i).getGroupId();
		}
		return groupIds;
	}

	/**
	 * 获取焦点楼层
	 * 
	 * @return
	 */
	public int getFocusGroupId() {
		// Indexes the displayed array with focusIndex, so the two must stay in step. Every
		// setMultiDisplay overload sets them together.
		return getDisplayGroupIds()[focusIndex];
	}
	
	/**
	 * 获取焦点楼层索引
	 * @return
	 */
	public int getFocus() {
		return focusIndex;
	}

	public void setMultiDisplay(final int[] groupIds) {
		displayGroupIds = groupIds;
		// Focus defaults to the middle element by integer division. Lengths 1, 4 and 5 give
		// indexes 0, 2 and 2.
		focusIndex = groupIds.length / 2;
		final int focus = focusIndex;

		// 每次切换楼层，清除opengl中的线要素对象，在opengl线程渲染更新之前
		clearLineMarkersBeforeGroupChange();
		
		batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				// The runnable passes the focus captured when it was queued, like the
				// two-argument overload below.
				JniView.setMultiDisplay(getViewHandle(), groupIds, focus);
			}
		});
		// 渲染每条线要素对象到opengl
		redrawLineMarkersAfterGroupChange();
		updateMap();
	}

	public void setMultiDisplay(final int[] groupIds, final int focus) {
		displayGroupIds = groupIds;
		focusIndex = focus;

		// 每次切换楼层，清除opengl中的线要素对象，在opengl线程渲染更新之前
		clearLineMarkersBeforeGroupChange();
		batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				JniView.setMultiDisplay(getViewHandle(), groupIds, focus);
			}
		});
		// 渲染每条线要素对象到opengl中
		redrawLineMarkersAfterGroupChange();
		updateMap();
	}

	/**
	 * The ids and the default middle focus are stored here and then stored again by the
	 * three-argument overload that does the work. The alphas array is handed to native together
	 * with the ids.
	 */
	public void setMultiDisplay(final int[] groupIds, float[] alphas) {
		this.displayGroupIds = groupIds;
		this.focusIndex = groupIds.length / 2;
		setMultiDisplay(groupIds, alphas, focusIndex);
	}

	public void setMultiDisplay(final int[] groupIds, final float[] alphas, final int focus) {
		displayGroupIds = groupIds;
		focusIndex = focus;

		// 每次切换楼层，清除opengl中的线要素对象，在opengl线程渲染更新之前
		clearLineMarkersBeforeGroupChange();
		batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				JniView.setMultiDisplayWithAlpha(getViewHandle(), groupIds, alphas, focus);
			}
		});
		// 渲染每条线要素对象到opengl中
		redrawLineMarkersAfterGroupChange();
		
		updateMap();
	}

	/**
	 * 设置重点楼层索引
	 * 
	 * @param index
	 */
	public void setFocus(int index) {
		// With fewer than two displayed groups, the chosen group becomes the only one shown, with
		// focus 0. Otherwise the index is turned into a group id and handled by setFocusByGroupId.
		if (getDisplayGroupIds().length < 2) {
			setMultiDisplay(new int[] { getDisplayGroupIds()[index] }, 0);
		}else{
			int groupId = getDisplayGroupIds()[index];
			setFocusByGroupId(groupId);
		}
	}

	/**
	 * 设置重点楼层索引(with animation)
	 *
	 * @param index
	 */
	public void setFocusAnimated(int index) {
		setFocusByGroupIdAnimated(getDisplayGroupIds()[index]);
	}

	/**
	 * 根据给定额groupid设置重点楼层
	 * 
	 * @param groupId
	 */
	public void setFocusByGroupId(final int groupId) {
		// The array and its length are captured now, but the search and the scene changes run
		// later on the GL thread, and focusIndex is read there.
		final int[] groupIds = getDisplayGroupIds();
		final int len = groupIds.length;
		if (len < 2) {
			setMultiDisplay(new int[]{groupId}, 0);
		}else{
			batchExecuteInGLThread(new Runnable() {
				@Override
				public void run() {
					// If groupId is not among the displayed groups, index keeps the current focus,
					// and the check below turns the call into a no-op.
					int index = focusIndex; //默认设置为之前的索引
					for (int i = 0; i < len; i++) {
						if (groupIds[i] == groupId) {
							index = i;
							break;
						}
					}

					if (focusIndex != index) {
						// 每次切换楼层，清除opengl中的线要素，在opengl线程渲染更新之前
						clearLineMarkersBeforeGroupChange();

						// Native returns one status per displayed group, in the same order as
						// groupIds, giving that group's z offset and alpha for the new focus
						// index. Each group is then moved along z and faded to match.
						ArrayList<FMGroupStatues> statuses = JniScene.getStatuesForGroups(getViewHandle(), groupIds, index);
						for (int j = 0; j < len; j++) {
							FMGroup group = getFMGroupProxy().getFMGroup(groupIds[j]);
							float distance = (float) statuses.get(j).position.z;
							float alpha = statuses.get(j).alpha;

							JniScene.groupTranslate(group.getHandle(), 0, 0, distance);
							JniScene.alpha(group.getHandle(), alpha);
						}
						statuses.clear();
						
						// Updated on the GL thread, after the native scene already reflects the
						// new focus.
						focusIndex = index;

						// 重绘opengl中的线要素对象数据
						redrawLineMarkersAfterGroupChange();
						updateMap();
					}
				}
			});
		}
	}
	
	/**
	 * 根据给定额groupid设置重点楼层(with animation)
	 * 
	 * @param groupId
	 */
	public void setFocusByGroupIdAnimated(final int groupId) {
		final int[] groupIds = getDisplayGroupIds();
		final int len = groupIds.length;
		// The search runs on the calling thread here, unlike the non-animated version. With fewer
		// than two groups, the else branch shows just the requested group.
		if (len >= 2) {
			int index = focusIndex; //默认设置为之前的索引
			for (int i = 0; i < len; i++) {
				if (groupIds[i] == groupId) {
					index = i;
					break;
				}
			}
			
			if (focusIndex != index) {
				// Duration grows with the number of floors crossed: 200 ms per step plus 700 ms.
				// Going from index 0 to index 3 gives 3 * 200 + 700 = 1300 ms.
				int length = Math.abs(index - this.focusIndex) *200;
				long animationLength = length + 700;
				final int temp = index;
				// Start states are computed for the current focus and end states for the new one.
				// Both lists are parallel to groupIds, and their values are read into new
				// coordinates and floats before the lists are cleared.
				ArrayList<FMGroupStatues> startIds = JniScene.getStatuesForGroups(getViewHandle(), groupIds, focusIndex);
				final ArrayList<FMGroupStatues> endIds = JniScene.getStatuesForGroups(getViewHandle(), groupIds, temp);
				// 每次切换楼层，清除opengl中的线要素，在opengl线程渲染更新之前
				clearLineMarkersBeforeGroupChange();
				for (int j = 0; j < len; j++) {
					FMGroup group = getFMGroupProxy().getFMGroup(groupIds[j]);
					FMGroupAnimator groupAnimator = new FMGroupAnimator(this);
					groupAnimator.setTarget(group)
								.animateMove(new FMMapCoord(0, 0, startIds.get(j).position.z), new FMMapCoord(0, 0, endIds.get(j).position.z))
								.animateAlpha(startIds.get(j).alpha, endIds.get(j).alpha)
								.setDurationTime(animationLength).start();
					// Each group gets its own animator. When one ends, it drops its listener and
					// clears itself.
					groupAnimator.setOnFMAnimatorListener(new OnFMAnimatorListener() {
						
						@Override
						public void startAnimator(FMAnimator fMAnimator) {
							
						}
						
						@Override
						public void endAnimator(FMAnimator fMAnimator) {
							FMGroupAnimator animator = (FMGroupAnimator) fMAnimator;
							animator.cancelListener();
							animator.clear();
							FMLog.e("Animator", "animator release...");
						}
					});
				}
				startIds.clear();
				endIds.clear();
				// focusIndex changes at once, before the animations finish, so getFocusGroupId
				// already reports the target floor while the groups are still moving.
				focusIndex = index;

				// 重新渲染每条线要素对象到opengl
				redrawLineMarkersAfterGroupChange();
				updateMap();
			}
		}else{
			setMultiDisplay(new int[] { groupId }, 0);
		}
	}

	/**
	 * 获取地图信息
	 * @return
	 */
	public FMMapInfo getFMMapInfo() {
		return JniScene.getFMMapInfo(getDBHandle());
	}
	
	/**
	 * 重绘
	 */
	public void updateMap() {
		glView.requestRender();
	}
	
    /**
     * 移动
     * @param startPoint 开始的屏幕点
     * @param endPoint　结束的屏幕点
     */
    public void move(FMScreenCoord startPoint, FMScreenCoord endPoint) {
    	JniView.translate(getViewHandle(), startPoint, endPoint);
    }
    
    /**
     * 移动地图（根据地图坐标）
     * @param startPoint 开始的地图点
     * @param endPoint 结束地图点
     */
    public void move(FMMapCoord startPoint, FMMapCoord endPoint) {
    	// The map is shifted by the difference between the two points. A start of (10, 5) and an
    	// end of (12, 8) translate by (2, 3).
    	FMMapCoord distance = FMMapCoord.subtract(endPoint, startPoint);
    	JniView.translateWithChangedMapCoord(getViewHandle(), distance);
    }
    
    /**
     * 获取地图的中心位置
     * @return
     */
    public FMMapCoord getCurrentMapCenter() {
    	return JniView.getMapCenter(getViewHandle());
    }
    
    /**
     * 移动地图到指定位置
     * 
     * @param mapCoord
     *            地图坐标
     */
	public void setMapCenter(FMMapCoord mapCoord) {
		JniView.translateTo(getViewHandle(), mapCoord);
		updateMap();
	}

	/**
	 * 旋转相应的角度，角度为正则是顺时针旋转，负则逆时针旋转
	 * @param degree
	 */
    public void rotate( float degree) {
		// Relative. Each call adds degree to the current rotation, whereas setRotate sets an
		// absolute angle.
		JniView.rotate(getViewHandle(), degree);
	}
    
    /**
     * 旋转到相应的角度，角度为正则是顺时针旋转，负则逆时针旋转
     * @param degree
     */
    public void setRotate( float degree) {
    	// Absolute angle, unlike rotate, which adds to the current one.
    	JniView.setRotate(getViewHandle(), degree);
	}
    
    /**
     * 放大比例
     * @param factor
     */
    public void zoom(float factor) {
    	// A factor of exactly 1 would leave the scale unchanged, so the native call is skipped.
    	if (factor != 1) {
			JniView.zoom(getViewHandle(), factor);
		}
	} 
    
    /**
     * 获取地图当前缩放级别
     * @return
     */
    public float getScaleLevel(){
    	return JniView.getScaleLevel(getViewHandle());
    }
    
    /**
     * 缩小
     */
    public void zoomOut() {
    	// Fixed steps: zoomOut uses factor 0.5 and zoomIn uses factor 1.5. Values below 1 zoom out
    	// and values above 1 zoom in.
    	JniView.zoom(getViewHandle(), 0.5f);
	} 
    
    /**
     * 放大
     */
    public void zoomIn() {
    	JniView.zoom(getViewHandle(), 1.5f);
	} 
    
	/**
	 * 单位 Radian 每次增加 angle 同时相应改变tiltRadians
	 * 
	 * @param angle
	 */
    public void tilt(float angle) {
    	JniView.incline(getViewHandle(), angle);
    	// tiltRadians keeps the running total of the increments. setFMViewMode passes
    	// this value to native.
    	tiltRadians += angle;
	}
    
	/**
	 * 单位Degree 角度 设置渲染角度
	 * 
	 * @param angle
	 */
    public void setTiltAngle(float angle) {
    	JniView.setIncline(getViewHandle(), angle);
    	// Converts to radians so tiltRadians stays in one unit. For example, 30 degrees is stored
    	// as about 0.5236.
    	tiltRadians = (float) FMMath.degreeToRad(angle);
	}
    
    public final float currentTiltAngle() {
       return JniView.getTilt(getViewHandle());
    }
    
    /**
     *设置地图显示模式
     * @param viewMode
     * 请参考FMViewMode
     */
    public final void setFMViewMode(final FMViewMode viewMode){
    	// The projection runnable reads tiltRadians when it runs on the GL thread, not when it is
    	// queued. The tilt gesture is enabled in every mode except 2D.
    	this.viewMode = viewMode;
    	batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				JniView.setProjection(getViewHandle(),viewMode.getMode(), tiltRadians);
			}
		});
    	if (this.viewMode == FMViewMode.FMVIEW_MODE_2D) {
    		mapView.getFMMapGestureEnableController().setEnableMapTilt(false);
		}else{
			mapView.getFMMapGestureEnableController().setEnableMapTilt(true);
		}
    }
    
    /**
     * 获取当前地图的显示模式
     * @return 视图模式
     */
    public final FMViewMode currentFMViewMode(){
    	return viewMode;
    }
    
    /**
     * 获取当前主题指定的路径
     * @return
     */
    public final String currentThemePath(){
    	return themePath;
    }
    
    /**
     * 获取当前地图的路径
     * @return
     */
    public final String currentMapPath(){
    	return currMapPath;
    } 
    
    /**
     * 获取当前地图id
     * @return
     */
    public final String currentMapId(){
    	return currMapId;
    }
    
    /**
     * 获取当前主题id
     * @return
     */
    public final String currentThemeId(){
    	// Returns the last path segment, file name included. A path ending in "normal_grey.theme"
    	// gives "normal_grey.theme". themePath must already be set, or the split fails.
    	String[] themes = currentThemePath().split(File.separator);
		return themes[themes.length-1];	
    }
    
    /**
     * 根据主题id加载地图主题
     * @param themeId
     */
    public void loadThemeById(final String themeId){
		final String themePath = FMThemeDataManager.getDataManager().getFMThemeFilePath(themeId);
		File themeFile = new File(themePath);
		// A theme already present at the cached path is loaded without a download.
		if (themeFile.exists()) {
			loadThemeByPath(themePath);
		}else{
			// Only one theme download is kept in flight. The id saved by the previous call is
			// cancelled before a new request is made.
			if (this.themeId != null) {
				FMLog.e("quit down", "取消上一次下载");
				//取消上次请求
				FMThemeDataManager.getDataManager().cancelDownloadTask(this.themeId);
			}
			
			//下载
			FMHttpRequest fmHttpRequest = new FMHttpRequest(themeId, new FMHttpRequest.OnFMRequstListener() {
				@Override
				public void onSuccess(File resultFile) {
					batchExecuteInGLThread(new Runnable() {
						@Override
						public void run() {
							// The theme is loaded on the GL thread, and the outcome is posted to
							// the handler. Failure uses ERR_THEME_LOAD. themePath and themeId are
							// recorded only when loading succeeds.
							boolean result = JniView.loadTheme(getViewHandle(), glView.getRender().themeAdapter.get(), themePath);
							if ((!result) && mapThemeListener != null) {
								Message message = handler.obtainMessage(11);
								message.arg1 = FMErrorMsg.ERR_THEME_LOAD;
								message.obj = themePath;
								handler.sendMessage(message);
							}else if(result && mapThemeListener != null){
								FMMap.this.themePath = themePath;
								FMMap.this.themeId = themeId;
								Message message = handler.obtainMessage(10);
								message.obj = themePath;
								handler.sendMessage(message);
							}else{
								FMMap.this.themePath = themePath;
								FMMap.this.themeId = themeId;
							}
						}
					});
				}
				
				@Override
				public void onProgress(long current, long total) {
				}
				
				@Override
				public void onFailure(int error) {
					if (mapThemeListener != null) {
						Message message = handler.obtainMessage(11);
						message.arg1 = error;
						message.obj = themePath;
						handler.sendMessage(message);
					}
				}
			});
			// Saved before the download starts, so a call made while this download is still
			// running can cancel it.
			this.themeId = themeId;
			FMThemeDataManager.getDataManager().downloadData(fmHttpRequest);
		}
    }
    
    /**
     * 根据themePath加载地图主题
     * @param themePath
     */
    public void loadThemeByPath(final String themePath) {
		File file = new File(themePath);
		// A missing file is reported as ERR_THEME_NOTEXIST_LOCAL only when a listener is set. Without
		// a listener, the load is still queued and native decides the outcome.
		if (!file.exists() && mapThemeListener != null) { //文件不存在
			mapThemeListener.onFailure(themePath, FMErrorMsg.ERR_THEME_NOTEXIST_LOCAL);
		}else{
			batchExecuteInGLThread(new Runnable() {
				@Override
				public void run() {
					boolean result = JniView.loadTheme(getViewHandle(), glView.getRender().themeAdapter.get(), themePath);
					if ((!result) && mapThemeListener != null) {
						Message message = handler.obtainMessage(11);
						message.arg1 = FMErrorMsg.ERR_THEME_LOAD;
						message.obj = themePath;
						handler.sendMessage(message);
					}else if(result && mapThemeListener != null){
						FMMap.this.themePath = themePath;
						Message message = handler.obtainMessage(10);
						message.obj = themePath;
						handler.sendMessage(message);
					}else{
						FMMap.this.themePath = themePath;
					}
				}
			});
		}
	}
    
    /**
     * 根据主题的名称加载默认的主题(如：normal_grey)
     * @param themeName 主题名称
     */
    public void loadDefaultTheme(String themeName){
    	// Builds directory + name + separator + name + ".theme". The name "normal_grey" gives
    	// <themeDir>normal_grey/normal_grey.theme.
    	String themePath = FMDataManager.getFMThemeResourceDirectory() + themeName + File.separator + themeName + ".theme";
    	loadThemeByPath(themePath);
    }

	/**
	 * 拾取地图中心点
	 * 
	 * @param screenX
	 *            平台相关
	 * @param screenY
	 *            平台相关
	 * @return
	 */
	public FMPickMapCoordResult pickMapCoord(float screenX, float screenY) {
		return JniView.pickMapCoor(getViewHandle(), screenX, screenY);
	}

	/**
	 * 选中区域物件。通常在触屏事件获取笛卡尔坐标后，进行地图物件选取。需要注意的是，地面物件（FMModel）占用地图渲染引擎中（玻璃盒子）的一个渲染层。
	 * 标注（FMLable）、兴趣点（FMFacility）、外部模型数据（FMExternalModel）也是一个单独的渲染层。在一个渲染层进行了
	 * 有效选取之后不再获取其它渲染层中的物件。 选取规则：
	 * 选取数据之前需要设定相关数据源和主题服务的路径。在选取之前，地图会做相应的检查操作 这个操作比较繁琐，此操作由底层直接返回所选中的数据。
	 * 选取之后释放资源等动作由底层处理。
	 * 
	 * @param screenX
	 *            X坐标。映射为GL坐标系
	 * @param screenY
	 *            Y坐标。映射为GL坐标系
	 * @return 选中物件。如果是模型、标注或兴趣点则以ArrayList<FMFeature>返回，如果是外部模型则以一个FMExternalData
	 *         对象返回。
	 */
	public Object pick(float screenX, float screenY) {
		return JniView.pick(getViewHandle(), getDBHandle(), screenX, screenY);
	}

	/**
	 * 设置背景颜色 默认为背景颜色为0xfff1f2f7
	 * 
	 * @param color
	 */
	public void setBackgroundColor(int color) {
		// Only a real change stores the color and requests a frame, so repeated calls with the
		// same value cost nothing.
		if (backgroundColor.get() != color) {
			backgroundColor.set(color);
			updateMap();
		}
	}

	/**
	 * 得到背景颜色
	 */
	public int getBackgroundColor() {
		return backgroundColor.get();
	}

	/**
	 * 显示指南针
	 */
	public void showCompass() {
		showCompassFromAssets(DEFAULT_PIC_COMPASS_PLATE,
				DEFAULT_PIC_COMPASS_POINTER);
	}

	/**
	 * 显示指南针
	 * 
	 * @param platePath
	 *            指南针的底图 相对路径
	 * @param compassPath
	 *            指南针的指针 相对路径
	 */
	public void showCompassFromAssets(String platePath, String compassPath) {
		// The first call creates the native compass with the given images. Later calls only make
		// the existing compass visible again and ignore new paths. A zero handle means no native
		// compass was created.
		if (compass == null) {
			compass = JniView.addCompass(getViewHandle(), platePath, compassPath);
		} else if (compass.handle != 0L) {
			JniView.setVisible(compass.handle, 1);
		}
	}

	/**
	 * 隐藏指南针
	 */
	public void hiddenCompass() {
		if (compass != null && compass.handle != 0L) {
			JniView.setVisible(compass.handle, 0);
		}
	}
	
	/**
	 * 隐藏水印
	 */
	public void hiddenWaterMarker(){
		JniView.hiddenWaterMartPosition(glView.getRender().viewHandle.get());
	}
	

	/**
	 * 显示水印，请使用assets中的相对路径
	 *
	 * @param path 图片水印在assets中的相对路径
	 */
	public void showWaterMarkerFromAssets(String path) {
		JniView.addWaterMarker(getViewHandle(), path);
	}
	/**
	 * 显示水印
	 */
	public void showWaterMarker(){
		showWaterMarkerFromAssets(DEFAULT_PIC_WATERMARKER);
	}

	/**
	 * 批量执行Runnable
	 * 
	 * @param runnable
	 */
	public void batchExecuteInGLThread(Runnable runnable) {
		// Every render-state change in this class goes through here. The runnable is queued on the
		// GL view rather than run inline, so its effect comes later than the call.
		glView.queueEvent(runnable);
	}

	/**
	 * 添加组图层
	 */
	void addGroupLayers() {
		// For each floor group, the group is registered in the proxy and six layers are added in a
		// fixed order. Because dispatchGesture scans layers from last to first, facility layers
		// are checked before label, external model, model, ground and extent layers.
		final ArrayList<FMGroupInfo> groupInfos = getFMMapInfo().getGroups();
		final int groupTotal = groupInfos.size();

		FMGroupInfo gInfo = null;
		for (int i = 0; i < groupTotal; i++) {
			gInfo = groupInfos.get(i);
			// 得到id
			int gid = gInfo.getGroupId();
			// 添加到管理层
			groupProxy.getFMGroup(gid);

			addLayer(layerProxy.getFMExtentLayer(gid));
			addLayer(layerProxy.getFMGroundLayer(gid));
			addLayer(layerProxy.getFMModelLayer(gid));
			addLayer(layerProxy.getFMExternalModelLayer(gid));
			addLayer(layerProxy.getFMLabelLayer(gid));
			addLayer(layerProxy.getFMFacilityLayer(gid));
		}
	}

	/**
	 * 得到对应的FMGLView
	 * 
	 * @return FMGLView
	 */
	public FMGLView getFMGLView() {
		return glView;
	}
	
	/**
	 * 获取FMRender
	 * @return FMRender
	 */
	public FMGLRenderer getRender(){
		return glView.getRender();
	}

	/**
	 * 地图引擎句柄
	 * 
	 * @return
	 */
	public long getViewHandle() {
		// Returns 0 while no renderer exists. The renderer's own value is also 0 after onDestroy
		// has released the view.
		FMGLRenderer render = glView.getRender();
		if (render == null) {
			return 0;
		}
		return glView.getRender().viewHandle.get();
	}

	/**
	 * 获取数据句柄
	 */
	public long getDBHandle() {
		// Unlike getViewHandle, this does not check for a missing renderer.
		return glView.getRender().dbCom.get();
	}

	/**
	 * 获取当前加载地图的可视区域
	 * @return FMMapExtent
	 */
	public FMMapExtent getFMMapExtent() {
		return JniView.getMapExtent(getViewHandle());
	}

	/**
	 * 全屏显示全景地图
	 */
	public void setFullScreen() {
		JniView.fullScreen(getViewHandle());
	}
	
	/**
	 * 屏幕坐标转换成FMMapCoord
	 * @param screenX
	 * @param screenCoord 屏幕坐标
	 * @return map coord
	 */
	public FMMapCoord toFMMapCoord(int screenX, FMScreenCoord screenCoord){
		return JniView.toFMMapCoord(getViewHandle(), screenX, screenCoord);
	}
	
	/**
	 * 地图坐标转换成屏幕坐标
	 * 
	 * @param x0
	 * @param zType
	 *            地图坐标的Z类型
	 * @param pt
	 *            点坐标
	 * @return
	 */
	public FMScreenCoord toFMScreenCoord(int x0, FMMapCoordZType zType, FMMapCoord pt) {
		return JniView.toFMScreenCoord(getViewHandle(), x0, zType.getType(), pt);
	}

	/**
	 * 单位像素转地图坐标
	 * 
	 * @param kX
	 *            A coefficient vector。[ kX, kY, a, b, c, d]=[x, y, 1, -x w, -y *
	 *            w, -1 * w]
	 * @param kY
	 *            A coefficient vector。[ kX, kY, a, b, c, d]=[x, y, 1, -x w, -y *
	 *            w, -1 * w]
	 * @param a
	 *            A coefficient vector。[ kX, kY, a, b, c, d]=[x, y, 1, -x w, -y *
	 *            w, -1 * w]
	 * @param b
	 *            A coefficient vector。[ kX, kY, a, b, c, d]=[x, y, 1, -x w, -y *
	 *            w, -1 * w]
	 * @param c
	 *            A coefficient vector。[ kX, kY, a, b, c, d]=[x, y, 1, -x w, -y *
	 *            w, -1 * w]
	 * @param d
	 *            A coefficient vector。[kX, kY, a, b, c, d]=[x, y, 1, -x * w, -y *
	 *            w, -1 * w]
	 * @param sx
	 *            scaleX , The scaling ratio is the horizontal axis
	 * @param sy
	 *            scaleY , The scaling ratio is the vertical axis
	 * @param x1
	 *            value ,The abscissa value of the converted round axis
	 * @param y1
	 *            value ,The axis value of the converted round axis
	 * @param x
	 *            The abscissa of the data to be converted
	 * @param y
	 *            The axis of the data to be converted
	 * @return FMMapCoord The converted round target point
	 */
	public FMMapCoord	imageCoordToFMMapCoordInLocation(double kX, double kY,
			double a, double b, double c, double d, double sx, double sy,
			double x1, double y1, double x, double y) {
		return JniView.convertImagePixelToMap(getViewHandle(), kX, kY, a, b, c,
					d, sx, sy, x1, y1, x, y);
	}
	
	/**
	 * 设置地图的显示比例尺范围
	 * 
	 * @param min
	 *            最小值
	 * @param max
	 *            最大值
	 */
	public void setSceneZoomRange(float min, float max) {
		JniScene.setSceneScaleRange(getViewHandle(), min, max);
	}

	/**
	 * 获取当前地图的比例尺的可缩放的范围
	 * 
	 * @return [min,max]
	 * @see #setSceneZoomRange(float, float)
	 */
	public float[] getSceneZoomRange() {
		return JniScene.getSceneScaleRange(getViewHandle());
	}
	 
	/**
	 * 地图组件遮罩显示设置
	 * 
	 * @param groups
	 *            所有要遮罩的图层的集合
	 * @param flag
	 *            遮罩显示开关
	 */
	public void setMasked(final ArrayList<Long> groups, final int flag) {
		batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				JniScene.setBatchMasked(groups, flag);
			}
		});
		// A frame is requested right after queuing. setHighlight below follows the same pattern.
		updateMap();
	}
	
	/**
	 * 地图渲染引擎的高亮显示设置 
	 * @param groups 集合
	 * @param flag 高亮显示开关
	 */
	public void setHighlight (final ArrayList<Long> groups, final int flag) {
		batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				JniScene.setBatchHighlight(groups, flag);
			}
		});
		updateMap();
	}

	public boolean dispatchGesture(FMGesture fmGesture, Object data, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, float velocityX, float velocityY) {
		// data must be an FMNode. Its node type selects the concrete class that supplies the group
		// id, and any other type leaves groupId at 0.
		FMNode fmNode = (FMNode) data;
		int fmNodeType = fmNode.getFMNodeType();
		long layerHandle = fmNode.getLayerHandle();
		int groupId = 0;
		switch (fmNodeType) {
		case FMNodeType.FMNODE_MODEL: {
			FMModel fmModel = (FMModel)fmNode;
			groupId = fmModel.getGroupId();
			break;
		}
		case FMNodeType.FMNODE_LABEL: {
			FMLabel fmLabel = (FMLabel)fmNode;
			groupId = fmLabel.getGroupId();
			break;
		}
		case FMNodeType.FMNODE_IMAGE: {
			FMImageMarker fmImageMarker = (FMImageMarker)fmNode;
			groupId = fmImageMarker.getGroupId();
			break;
		}
		case FMNodeType.FMNODE_LOCATION: {
			FMLocationMarker fmLocationMarker = (FMLocationMarker)fmNode;
			groupId = fmLocationMarker.getGroupId();
			break;
		}
		case FMNodeType.FMNODE_EXTERNALMODEL: {
			FMExternalModel fmExternalModel = (FMExternalModel)fmNode;
			groupId = fmExternalModel.getGroupId();
			break;
		}
		case FMNodeType.FMNODE_FACILITY: {
			FMFacility fmFacility = (FMFacility)fmNode;
			groupId = fmFacility.getGroupId();
			break;
		}
			case FMNodeType.FMNODE_TEXT: {
				FMTextMarker fmTextMarker = (FMTextMarker) fmNode;
				groupId = fmTextMarker.getGroupId();
				break;
			}
		}
		
		ArrayList<FMLayer> groupLayers = layers(groupId);
		// Walks the group's layers from last to first, so the most recently added layer gets the
		// gesture first. Only a layer whose handle matches the node's layer, that is visible and
		// that has a node listener can handle it.
		for (int i = groupLayers.size() - 1 ; i >= 0 ; i--) {
			FMLayer fmLayer = groupLayers.get(i);
			// The first matching layer's onGesture result is returned. No other layer is tried,
			// even if that result is false.
			if (fmLayer.getLayerHandle() == layerHandle && fmLayer.isVisible() && 
					fmLayer.getOnFMNodeListener() != null) {
				return fmLayer.onGesture(fmGesture, fmNode, e1, e2, velocityX, velocityY, distanceX, distanceY);
			}
		}
		return false;
	}
	
	/**
	 * 2D point-in-polygon test done by native code. Only x and y of the point take part.
	 */
	public static boolean zoneContain(ArrayList<FMMapCoord> pts, FMMapCoord point){
		return JniScene.ptInPolygon2d(pts, point);
	}
	
	/**
	 * Same test with a flat coordinate array. Only the point's x and y are passed.
	 */
	public static boolean zoneContain (double[] pts, FMMapCoord point) {
		return JniScene.ptInPolygon2dByArray(pts, point.x, point.y);
	}

	/**
	 * Declared after the methods that use them, but as instance fields they are set to null during
	 * construction, before any method can run.
	 */
	private OnFMMapClickListener mapClickListener = null;
	private OnFMMapLongPressListener mapLongPressListener = null;
	private OnFMMapUpdateEvent mapUpdateListener = null;
	private OnFMMapInitListener mapInitListener = null; 
	private OnFMMapThemeListener mapThemeListener = null; 
	
	/**
	 * 设置地图点击监听
	 * @param listener
	 */
	public void setOnFMMapClickListener(OnFMMapClickListener listener) {
		mapClickListener = listener;
	}
	
	/**
	 * 获得{@link com.norbetor.android.map.event.OnFMMapClickListener} setOnFMMapClickListener 
	 * @return map click listener
	 */
	public OnFMMapClickListener getOnMapClickListener() {
		return mapClickListener;
	}
	
	/**
	 * 设置地图长按监听
	 * @param listener
	 */
	public void setOnFMMapLongPressListener (OnFMMapLongPressListener listener) {
		mapLongPressListener = listener;
	}
	
	/**
	 * 获得{@link com.norbetor.android.map.event.OnFMMapLongPressListener} setOnFMMapLongPressListener
	 * @return map long click listener
	 */
	public OnFMMapLongPressListener getOnMapLongPressListener() {
		return mapLongPressListener;
	}
	
	/**
	 * 设置地图渲染事件监听
	 * @param listener
	 */
	public void setOnFMMapUpdateEvent (OnFMMapUpdateEvent listener) {
		mapUpdateListener = listener;
	}
	
	/**
	 * 获得{@link com.norbetor.android.map.event.OnFMMapUpdateEvent} setOnFMMapUpdateEvent
	 * @return map update listener
	 */
	public OnFMMapUpdateEvent getOnMapUpdateEvent () {
		return mapUpdateListener;
	}
	
	/**
	 * 设置地图加载监听
	 * @param listener
	 */
	public void setOnFMMapInitListener (OnFMMapInitListener listener) {
		mapInitListener = listener;
	}
	
	/**
	 * 获得{@link com.norbetor.android.map.event.OnFMMapInitListener} setOnFMMapInitListener
	 * @return map init listener
	 */
	public OnFMMapInitListener getOnMapInitListener () {
		return mapInitListener;
	}
	
	/**
	 * 设置地图主题切换监听
	 * @param listener
	 */
	public void setOnFMMapThemeListener (OnFMMapThemeListener listener) {
		mapThemeListener = listener;
	}
	
	/**
	 * 获得{@link com.norbetor.android.map.event.OnFMMapThemeListener} setOnFMMapThemeListener
	 * @return map theme listemer
	 */
	public OnFMMapThemeListener getOnFMMapThemeListener () {
		return mapThemeListener;
	}
	

	/**
	 * 清除呼救业务的所有图层
	 */
	public void clearDataInCallServiceLayers(){
		// Each cached layer is emptied and removed from the map, and then the cache is cleared, so
		// the next getCallSeverLocateLayer call builds fresh layers.
		for (FMImageLayer layer:callServerLayers.values()) {
			layer.removeAll();
			removeLayer(layer);
		}
		callServerLayers.clear();
	}

	/**
	 * 获取组id对应的保存即时定位的FMImageLayer,如果不存在则创建
	 * @param groupId
	 * @return
	 */
	public FMImageLayer getCallSeverLocateLayer(int groupId) {
		// At most one locate layer is kept per group id. It is created lazily, tagged with a fixed
		// description and added to the map, and the same instance is returned on every later call.
		FMImageLayer fmLmageLayer = callServerLayers.get(groupId);
		if (fmLmageLayer == null) {
			fmLmageLayer = new FMImageLayer(this, groupId);
			fmLmageLayer.setDescription(CALL_SERVER_LOCATE_LAYER);
			addLayer(fmLmageLayer);
			callServerLayers.put(groupId, fmLmageLayer);
		}
		return fmLmageLayer;
	}

	public FMImageMarker addLocMarkerOnMap(FMMarkerBuilderInfo fMarkerBuilderInfo) {
		FMTotalMapCoord fmMapCoord = new FMTotalMapCoord();
		// The marker always goes on the focused floor, so removeLocMarkerOnMap must run while the
		// same floor has focus to find it.
		fmMapCoord.setGroupId(getFocusGroupId());
		fmMapCoord.setMapId(currentMapId());
		FMImageMarker fmImageMarker = createLocMarker(fMarkerBuilderInfo.getMacAddress(), fMarkerBuilderInfo.getIconName(), fmMapCoord);
		getCallSeverLocateLayer(getFocusGroupId()).addMarker(fmImageMarker);
		return fmImageMarker;
	}

	public FMImageMarker removeLocMarkerOnMap(String desc ) {
		if (desc == null) return null; // a device without an address (FMDevice) has no marker
		// Upper-cased to match createLocMarker, which stores descriptions upper-cased. "ab:cd" and
		// "AB:CD" therefore find the same marker.
		desc = desc.toUpperCase();
		FMImageLayer callSeverLocateLayer = getCallSeverLocateLayer(getFocusGroupId());
		int count = callSeverLocateLayer.getCount();
		if (count == 0) {
			return null;
		}

		// Returns right after removing the first match, so the loop does not continue over the
		// changed collection. A frame is requested only when something was removed.
		for (FMImageMarker marker : callSeverLocateLayer.getAll()) {
			String description = marker.getDescription();
			if (desc.equals(description)) {
				callSeverLocateLayer.removeMarker(marker);
				updateMap();
				return marker;
			}
		}
		return null;
	}

	private FMImageMarker createLocMarker(String macAddress ,String iconName ,FMTotalMapCoord fmMapCoord){
		// Upper-casing the address gives the stored description one canonical form for later
		// lookup.
		String macAddr = macAddress.toUpperCase();
		FMImageMarkerStyle fmImageMakerStyle = new FMImageMarkerStyle();
		fmImageMakerStyle.setImageFromAssets(iconName);
		FMImageMarker fmImageMarker = new FMImageMarker(fmMapCoord.getMapCoord(), fmImageMakerStyle);
		fmImageMarker.setDescription(macAddr);
		return fmImageMarker;
	}

	/**
	 * Returns 0 unless the map view is a FMMangroveMapView with a DEM calculator.
	 */
	public long getDemHandle(){
		long handle=0;
		if (mapView instanceof FMMangroveMapView){
			FMNodeDemCalculator nodeDemCalculator=((FMMangroveMapView)mapView).getNodeDemCalculator();
			if(nodeDemCalculator!=null) {
				handle = nodeDemCalculator.getDemHandle();
			}
		}
		return handle;
	}

	private static final String CALL_SERVER_LOCATE_LAYER = "CALL_SERVER_LOCATE_LAYER";
	/**
	 * Keyed by group id. getCallSeverLocateLayer fills it and clearDataInCallServiceLayers empties
	 * it.
	 */
	private HashMap<Integer , FMImageLayer> callServerLayers = new HashMap<Integer , FMImageLayer>();

	/**
	 * 保存当前请求的地图id ，在{@link #openMapById} 方法中使用
	 */
	private String pendingMapId = null;

	/**
	 * 每次改变楼层 更新线条数据
	 */
	void clearLineMarkersBeforeGroupChange () {
		// Runs before a floor change is queued. Every line marker in the single line layer is
		// taken out of the GL scene, to be put back afterwards by
		// redrawLineMarkersAfterGroupChange.
		final FMLineLayer fmLineLayer = layerProxy.getFMLineLayer();
		for (final FMLineMarker fmLineMarker : fmLineLayer.getAll()) {
			fmLineLayer.removeLineMarkerBeforeGroupChanged(fmLineMarker);
		}
	}
	
	/**
	 * The counterpart of the clear step. It re-adds every line marker after the floor or focus
	 * change, and each caller then requests a frame.
	 */
	void redrawLineMarkersAfterGroupChange() {
		final FMLineLayer fmLineLayer = layerProxy.getFMLineLayer();
		for (FMLineMarker fmLineMarker : fmLineLayer.getAll()) {
			fmLineLayer.redrawLineMarkerAfterGroupChanged(fmLineMarker);
		}
	}
}
