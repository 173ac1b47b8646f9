/*
 * Image-marker layer whose Java list drives indexing, lookup and counting, while native changes
 * are queued on the GL thread through the map. While the layer handle is still zero, added markers
 * are recorded only in Java and are not sent later by this class. Adds update the list at once and
 * submit the batch later. Removals queue the native call but drop the marker from the list
 * immediately. Gesture callbacks map a native marker handle back to the stored Java instance.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.event.FMGestureHandler;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;

/**
 * 图片图层，行为继承自FMLayer，FMImageLayer手势回调\n
 * 具体使用参照开发者Demo案例
 */
public final class FMImageLayer extends FMLayer implements FMGestureHandler {

    private ArrayList<FMImageMarker> markers = new ArrayList<FMImageMarker>();

    public FMImageLayer(FMMap fmap, int groupId) {
        super(fmap, 0);
        this.groupId = groupId;
    }


    /**
     * 初始化UI层地图图层指针
     *
     * @param handle - 底层图层指针
     */
    public void setLayerHandle(final long handle) {
        // Only stores the handle, and markers recorded earlier are not pushed to native code here.
        this.handle = handle;
    }

    /**
     * 为当前图片图层数组添加一张图片\n
     * 该接口用户无创建图片图层的指针\n
     *
     * @param marker - 图片对象
     * @return - 返回加入图层数组的索引下标
     */
    public int addMarkerWithBitmap(final FMImageMarker marker) {
        // A one-element batch reuses the bulk path. The index comes from the Java list, which is
        // updated before the GL task runs.
        ArrayList<FMImageMarker> batch = new ArrayList<FMImageMarker>();
        batch.add(marker);
        addMarkersWithBitmaps(batch);
        return indexOfMarker(marker);
    }

    /**
     * 为当前图片图层数组批量添加图片\n
     * 该接口用户无创建图片图层的指针\n
     *
     * @param batch - 图片数组对象
     */
    public void addMarkersWithBitmaps(final ArrayList<FMImageMarker> batch) {
        // Each marker gets this layer's group and map before it is stored, whether or not it
        // reaches native code.
        for (FMImageMarker marker : batch) {
            marker.setGroupId(this.groupId);
            marker.setFMMap(this.map);
            this.markers.add(marker);
        }

        // 图层指针尚未初始化时不提交到底层
        if (handle == 0) {
            // The caller's list is emptied here, just as it is after the native call, so in both
            // cases it comes back empty.
            batch.clear();
            return;
        }

        // The task holds on to the caller's list and clears it after the native call, so that list
        // must not change until the task has run.
        map.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                checkLayer();
                JniImageMarkerLayer.addImageMarkersWithImages(handle, batch);
                batch.clear();
                map.updateMap();
            }
        });
    }

    /**
     * 为当前图片图层数组添加一张图片\n\n
     *
     * @param marker - 图片对象
     * @return - 返回加入图层数组的索引下标
     */
    public int addMarker(final FMImageMarker marker) {
        // Works like addMarkerWithBitmap but submits through addImageMarkers instead of the bitmap
        // variant.
        ArrayList<FMImageMarker> batch = new ArrayList<FMImageMarker>();
        batch.add(marker);
        addMarker(batch);
        return indexOfMarker(marker);
    }

    /**
     * 为当前图片图层数组批量添加图片
     *
     * @param batch - 图片数组对象
     */
    public void addMarker(final ArrayList<FMImageMarker> batch) {
        for (FMImageMarker marker : batch) {
            marker.setGroupId(this.groupId);
            marker.setFMMap(this.map);
            this.markers.add(marker);
        }

        // Unlike the bitmap variant, the caller's list is left as it was when the handle is zero.
        if (handle == 0) {
            return;
        }

        map.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                checkLayer();
                JniImageMarkerLayer.addImageMarkers(handle, batch);
                batch.clear();
                map.updateMap();
            }
        });
    }

    /**
     * 删除一张图片
     *
     * @param index - 图片在图层数组中的索引下标
     * @return - 删除的图片标识
     */
    public FMImageMarker removeMarker(int index) {
        // ArrayList.get throws IndexOutOfBoundsException for an index outside the list.
        final FMImageMarker marker = markers.get(index);
        removeMarker(marker);
        return marker;
    }

    /**
     * 删除一张图片
     *
     * @param marker - 需要删除的图片对象
     */
    public void removeMarker(final FMImageMarker marker) {
        map.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                // The handles are checked when the task runs, not when it is queued. A marker
                // never sent to native code has handle 0 and is skipped.
                if (handle == 0 || marker.getHandle() == 0) {
                    return;
                }
                checkLayer();
                checkNode(marker);
                JniImageMarkerLayer.removeImageMarker(handle, marker.getHandle());
                map.updateMap();
            }
        });
        // The Java list is updated at once, before the queued native removal runs.
        markers.remove(marker);
    }

    @Override
    public void removeAll() {
        // Nothing is queued when the Java list is empty.
        if (markers.isEmpty()) {
            return;
        }

        map.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                FMLog.e("FMImageLayer#removeAll", "removeAll");
                checkLayer();
                JniImageMarkerLayer.removeAll(handle);
            }
        });

        // updateMap runs on the calling thread straight after queuing, so it can run before the
        // native removal.
        this.map.updateMap();
        this.markers.clear();
    }

    /**
     * 获取在当前图层数组中索引下标为index的Marker
     *
     * @param index - 索引下标
     * @return - 返回索引位置上mark
     */
    public FMImageMarker getMarker(int index) {
        return markers.get(index);
    }

    /**
     * 获取当前图层中所有的图片
     *
     * @return - 当前图层所有Marker
     */
    public ArrayList<FMImageMarker> getAll() {
        return this.markers;
    }

    /**
     * 获取当前图片图层图片数量
     *
     * @return - 当前图层的图片数量
     */
    public int getCount() {
        return this.markers.size();
    }


    @Override
    public boolean equals(Object obj) {
        // Equality goes by native handle, so two layers whose handles are both still 0 compare
        // equal.
        return obj instanceof FMImageLayer && this.handle == ((FMImageLayer) obj).getLayerHandle();
    }

    @Override
    public boolean onGesture(FMGesture gesture, Object obj, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, float velocityX, float velocityY) {
        // obj must be an FMImageMarker. It is replaced by the stored marker with the same handle,
        // which is null when none matches, and that is what the listener receives.
        FMImageMarker marker = (FMImageMarker) obj;

        //获取当前图片对象，用于手势的回调
        marker = findMarker(marker.getHandle());

        if (gesture == FMGesture.SINGLETAP) {
            return this.listener.onClick(marker);
        } else if (gesture == FMGesture.LONGPRESS) {
            return this.listener.onLongPress(marker);
        }
        return false;
    }

    /**
     * 手势回调获取图片对象的指针操作
     */
    private FMImageMarker findMarker(long markerHandle) {
        // Linear scan by native handle, where the first match wins.
        FMImageMarker ret = null;
        for (FMImageMarker marker : this.markers) {
            if (marker.getHandle() == markerHandle) {
                ret = marker;
                break;
            }
        }
        return ret;
    }

    /**
     * 查找指定marker在数组中的索引位置
     *
     * @param marker - 图片对象
     * @return - 索引下标，不存在时返回-1
     */
    private int indexOfMarker(FMImageMarker marker) {
        // Compares by identity, so an equal but separate object is not found, and a marker added
        // twice reports its first position.
        int ret = -1;
        int size = markers.size();
        for (int i = 0; i < size; i++) {
            if (marker == markers.get(i)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

}
