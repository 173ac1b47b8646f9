/*
 * Keeps a Java-side list of text markers for one layer and mirrors each addition and removal into
 * a native text layer through JniTextLayer. Native calls are queued with
 * map.batchExecuteInGLThread, and additions reach the native side only once the layer handle is
 * non-zero. Markers added before that stay only in the list until LayerManager creates the native
 * layer and pushes getAll() down. Gestures on a native node are mapped back to the listed marker
 * with the same handle and passed to the listener.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMTextMarker;

import java.util.ArrayList;

/**
 * 文字 标记图层
 */
public class FMTextLayer extends FMLayer {

	/**
	 * 文字标记 集合
	 */
	private ArrayList<FMTextMarker> markers = new ArrayList<FMTextMarker>();

	public FMTextLayer(FMMap map, int groupId) {
		super(map, 0);
		// The stored group id is stamped on each marker in addMarker and is the key that
		// LayerManager files this layer under.
		this.groupId = groupId;
	}

	/**
	 * 设置图层句柄
	 * 
	 * @param nativeHandle
	 *            底层图层句柄
	 */
	protected void setLayerHandle(long nativeHandle) {
		this.handle = nativeHandle;
	}

	/**
	 * 添加文字标记.
	 * 
	 * @param marker
	 *            文字标记.
	 * @return 添加到的索引(从0开始).
	 */
	public int addMarker(FMTextMarker marker) {
		// A single marker goes through the list overload, and the result comes from indexOf after
		// the append, so a marker already in the layer reports its first position; for example,
		// adding the same marker twice to an empty layer returns 0 both times.
		ArrayList<FMTextMarker> markers = new ArrayList<FMTextMarker>();
		markers.add(marker);

		addMarker(markers);

		return indexOf(marker);
	}

	/**
	 * 添加文字标记.
	 * 
	 * @param newMarkers
	 *            文字标记集.
	 */
	public void addMarker(final ArrayList<FMTextMarker> newMarkers) {

		for (FMTextMarker maker : newMarkers) {
			maker.setGroupId(groupId);
			// 设置map(校验handle时需要)
			maker.setFMMap(map);
			markers.add(maker);
		}

		// With no native layer yet, the markers stay only in the Java list and the caller's list
		// is emptied, just as it is after a native add.
		if (handle == 0) {
			newMarkers.clear();
			return;
		}

		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				checkLayer();
				JniTextLayer.addTextMarkers(handle, newMarkers);
				newMarkers.clear();
				map.updateMap();
			}
		});
	}

	/**
	 * 获取文字标记总数.
	 * 
	 * @return 标记总数.
	 */
	public int getCount() {
		return markers.size();
	}

	/**
	 * 获取所有文字标记.
	 * 
	 * @return 文字标记集合
	 */
	public ArrayList<FMTextMarker> getAll() {
		return markers;
	}

	/**
	 * 删除指定文字标记.
	 * 
	 * @param index
	 *            文字标记索引.
	 * @return 删除的文字标记.
	 */
	public FMTextMarker removeMarker(int index) {

		FMTextMarker marker = markers.get(index);
		removeMarker(marker);

		return marker;
	}

	/**
	 * 删除指定文字标记.
	 * 
	 * @param marker
	 *            待删除文字标记.
	 */
	public void removeMarker(final FMTextMarker marker) {

		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				if (handle == 0 || marker.getHandle() == 0) {
					return;
				}
				checkLayer();
				checkNode(marker);

				JniTextLayer.removeImageMarker(handle, marker.getHandle());
				map.updateMap();
			}
		});

		// The Java list drops the marker at once, while the native removal runs later on the GL
		// thread.
		markers.remove(marker);
	}

	/**
	 * 移除所有文字标记.
	 */
	@Override
	public void removeAll() {

		if (markers.isEmpty()) {
			return;
		}

		map.batchExecuteInGLThread(new Runnable() {
			@Override
			public void run() {
				checkLayer();
				JniTextLayer.removeAllTextMarkers(handle);
				map.updateMap();
			}
		});

		markers.clear();
	}

	@Override
	public boolean onGesture(FMGesture gesture, Object node, MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY, float distanceX,
			float distanceY) {

		// The native node is resolved to the listed marker with the same handle; if none matches,
		// the listener receives null.
		FMTextMarker mark = findMarkerByHandle(((FMTextMarker) node)
				.getHandle());

		if (gesture == FMGesture.SINGLETAP) {
			return listener.onClick(mark);
		} else {
			if (gesture == FMGesture.LONGPRESS) {
				return listener.onLongPress(mark);
			}
		}

		return false;
	}

	/**
	 * 通过句柄查找文字标记对象
	 * 
	 * @param nativeHandle
	 *            底层标记句柄
	 * @return {@link FMTextMarker}，未找到返回null
	 */
	private FMTextMarker findMarkerByHandle(long nativeHandle) {

		for (FMTextMarker mark : markers) {
			if (mark.getHandle() == nativeHandle) {
				return mark;
			}
		}
		return null;
	}

	/**
	 * 获取文字标记的索引位置
	 * 
	 * @param targetMarker
	 *            目标文字标记
	 * @return 索引位置，不存在返回-1
	 */
	private int indexOf(FMTextMarker targetMarker) {
		int size = markers.size();
		for (int i = 0; i < size; i++) {
			// Compares by identity, not by equals.
			if (targetMarker == markers.get(i)) {
				return i;
			}
		}
		return -1;
	}

}
